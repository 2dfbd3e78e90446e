/*
 * Group of radio buttons that edits one value: each button stands for the value paired with it.
 * The loaded value is the baseline of isModified, and the value listener hears of each change.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioSelector extends ButtonGroup implements ValueEditor {

    private final List<JRadioButton> radios = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private Object defaultValue;
    private Object shownValue;
    private ValueListener listener;

    public RadioSelector() {
    }

    public RadioSelector(List<JRadioButton> buttons, List<?> values) {
        setButtons(buttons, values);
    }

    public void setButtons(List<JRadioButton> buttons, List<?> buttonValues) {
        for (JRadioButton button : buttons) {
            add(button);
            radios.add(button);
            button.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    selectionChanged();
                }
            });
        }
        values.addAll(buttonValues);
    }

    /** The same as setValueListener. */
    public void addChangeListener(ValueListener changeListener) {
        setValueListener(changeListener);
    }

    @Override
    public Object getValue() {
        for (int i = 0; i < radios.size(); i++) {
            if (radios.get(i).isSelected()) {
                return values.get(i);
            }
        }
        return null;
    }

    @Override
    public void setValue(Object value) {
        setDefaultValue(value);
        defaultValue = getValue();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void setDefaultValue(Object value) {
        int index = values.indexOf(value);
        if (index >= 0) {
            radios.get(index).setSelected(true);
        } else {
            clearSelection();
        }
        shownValue = getValue();
    }

    @Override
    public boolean isModified() {
        return !Objects.equals(getValue(), defaultValue);
    }

    @Override
    public void setValueListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public void addActionListener(ActionListener actionListener) {
        radios.forEach(b -> b.addActionListener(actionListener));
    }

    @Override
    public void reset() {
        setDefaultValue(defaultValue);
    }

    private void selectionChanged() {
        Object old = shownValue;
        shownValue = getValue();
        if (listener != null && !Objects.equals(old, shownValue)) {
            listener.valueChanged(this, old);
        }
    }

}

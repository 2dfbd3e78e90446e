/*
 * Group of radio buttons that edits one value: each button stands for the value paired with it.
 * The loaded value is the baseline of isModified, and the value listener hears of each change.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Keeps the buttons and values as parallel lists, so the button at an index stands for the value
 * at the same index. getValue reads the live selection and returns null when no button is
 * selected. setDefaultValue selects the paired button and then tells the tracker, and reset
 * replays the tracker's default through setDefaultValue.
 */
public class RadioSelector extends ButtonGroup implements ValueEditor {

    private final List<JRadioButton> radios = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private final ValueTracker tracker = new ValueTracker(this, null);

    public RadioSelector() {
    }

    public RadioSelector(List<JRadioButton> buttons, List<?> values) {
        setButtons(buttons, values);
    }

    public void setButtons(List<JRadioButton> buttons, List<?> buttonValues) {
        for (JRadioButton button : buttons) {
            add(button);
            radios.add(button);
            // Only SELECTED counts, so the group deselecting the previous button does not report a
            // second change.
            button.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    tracker.changed();
                }
            });
        }
        // buttonValues must match buttons in length and order, since getValue looks a value up by
        // its button's index.
        values.addAll(buttonValues);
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
        tracker.load(value);
    }

    @Override
    public Object getDefaultValue() {
        return tracker.getDefaultValue();
    }

    @Override
    public void setDefaultValue(Object value) {
        // indexOf matches by equals, so a value paired with no button clears the group, and
        // getValue then returns null.
        int index = values.indexOf(value);
        if (index >= 0) {
            radios.get(index).setSelected(true);
        } else {
            clearSelection();
        }
        // Comes after the selection, whose SELECTED item event has already reached the tracker
        // through changed.
        tracker.seen();
    }

    @Override
    public boolean isModified() {
        return tracker.isModified();
    }

    @Override
    public void setValueListener(ValueListener listener) {
        tracker.setListener(listener);
    }

    @Override
    public void addActionListener(ActionListener actionListener) {
        radios.forEach(b -> b.addActionListener(actionListener));
    }

    @Override
    public void reset() {
        setDefaultValue(getDefaultValue());
    }

}

/*
 * Check box that edits a Boolean: the loaded state is the baseline of isModified, and the value
 * listener hears of each change.
 */
package unnamed;

import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;

/**
 * Check box that edits a Boolean: setValue selects the box and records that state as the baseline,
 * isModified compares the box with it, and reset selects it again; an item listener passes each
 * state change to the value listener, when one is set.
 */
public class CheckBoxField extends JCheckBox implements ValueEditor {

    private boolean defaultValue;
    private ValueListener listener;

    public CheckBoxField() {
        this(null);
    }

    public CheckBoxField(String text) {
        super(text);
        addItemListener(e -> {
            if (listener != null) {
                listener.valueChanged(this, e.getStateChange() != ItemEvent.SELECTED);
            }
        });
    }

    @Override
    public Object getValue() {
        return isSelected();
    }

    @Override
    public void setValue(Object value) {
        setDefaultValue(value);
        // Read back from the box, so null or any non-Boolean value is stored as false.
        defaultValue = isSelected();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void setDefaultValue(Object value) {
        // Moves only the selection; the baseline field stays.
        setSelected(Boolean.TRUE.equals(value));
    }

    @Override
    public boolean isModified() {
        return isSelected() != defaultValue;
    }

    @Override
    public void setValueListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        setSelected(defaultValue);
    }
}

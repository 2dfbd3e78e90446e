/*
 * Combo box that edits one value out of a list. It shows labels and gives the value paired with
 * the selected label, or the label itself when the list has no separate values. The loaded value
 * is the baseline of isModified, and the value listener hears of each change of the selection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class DeliveryComboField extends JComboBox<Object> implements ValueEditor {

    private List<Object> values = new ArrayList<>();
    private final ValueTracker tracker = new ValueTracker(this, null);

    public DeliveryComboField() {
        addActionListener(e -> tracker.changed());
    }

    public DeliveryComboField(List<?> labels, List<?> values) {
        this();
        setItems(labels, values);
    }

    /**
     * Offers the items, each its own label and value. No selection event is sent.
     */
    public void setItems(List<?> items) {
        setItems(items, items);
    }

    /**
     * Offers the labels, paired by position with the values they stand for.
     */
    public void setItems(List<?> labels, List<?> values) {
        this.values = new ArrayList<>(values);
        setModel(new DefaultComboBoxModel<>(labels.toArray()));
        tracker.seen();
    }

    /**
     * The value of the selected label, or null when none is selected.
     */
    @Override
    public Object getValue() {
        int index = getSelectedIndex();
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }

    /**
     * Selects the label of the value and takes the value as the baseline; a value not in the list
     * selects nothing.
     */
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
        setSelectedIndex(values.indexOf(value));
    }

    @Override
    public boolean isModified() {
        return tracker.isModified();
    }

    @Override
    public void setValueListener(ValueListener listener) {
        tracker.setListener(listener);
    }

    /** Selects the baseline again. */
    @Override
    public void reset() {
        setDefaultValue(getDefaultValue());
    }
}

/*
 * Combo box for a value with labelled choices: it shows the labels and gives the value of the
 * chosen one. An editable one also takes a typed number, brought into its range.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public class EnumComboField extends DeliveryComboField {

    private final Number min;
    private final Number max;

    public EnumComboField(Number min, Number max, Collection<String> labels, Collection<?> values, boolean editable) {
        super(new ArrayList<>(labels), new ArrayList<>(values));
        this.min = min;
        this.max = max;
        setEditable(editable);
    }

    @Override
    public Object getValue() {
        if (getSelectedIndex() >= 0 || !isEditable()) {
            return super.getValue();
        }
        Object item = getEditor().getItem();
        try {
            long value = Long.parseLong(String.valueOf(item).trim());
            value = Math.max(min.longValue(), Math.min(max.longValue(), value));
            return (int) value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void setDefaultValue(Object value) {
        super.setDefaultValue(value);
        if (getSelectedIndex() < 0 && isEditable()) {
            setSelectedItem(value == null ? null : value.toString());
        }
    }
}

/*
 * Value holder that keeps an original and a current value and reports a change by comparing the
 * two, using an optional comparator in place of equals. Events, listeners and reset are not acted
 * on.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.Comparator;

public class ValueHolder implements ValueEditor {
    private Object original;
    private Object value;
    private Comparator<Object> comparator;

    public ValueHolder() {}

    public ValueHolder(Comparator<Object> comparator) {
        this.comparator = comparator;
    }

    public ValueHolder(Object initialValue) {
        setValue(initialValue);
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object getDefaultValue() {
        return original;
    }

    @Override
    public void setValue(Object obj) {
        value = obj;
        // Both fields start as the same reference, so isModified is false straight after this
        // call.
        original = value;
    }

    @Override
    public void setDefaultValue(Object obj) {
        value = obj;
    }

    @Override
    public boolean isModified() {
        // A null value counts as modified only if the original is non-null; for example, value "a"
        // against original null is modified because equals returns false.
        return value == null ? original != null :
               (comparator == null ? !value.equals(original) : comparator.compare(value, original) != 0);
    }

    @Override
    public void setValueListener(ValueListener handler) {}

    @Override
    public void addActionListener(ActionListener handler) {}

    @Override
    public void reset() {}

}

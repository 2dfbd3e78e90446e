/*
 * Spinner for numbers that also acts as a ValueEditor. Besides the displayed value it keeps a
 * committed value, so isModified can tell whether the user changed anything, and it notifies one
 * ValueListener when the shown value changes. Every set path goes through applyValue, which
 * converts strings to Long or Double and drops values outside the model's bounds. When the number
 * type changes, applyValue replaces the SpinnerNumberModel and uses convertNumber to turn the
 * remembered minimum and maximum into the new type.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NumberSpinner extends JSpinner implements ValueEditor {

    /**
     * The bounds are kept in the type they were given, so applyValue can convert them again
     * whenever it rebuilds the model for another number type.
     */
    private Number minimum = null;
    private Number maximum = null;

    private Object committedValue;
    private ValueListener listener;

    public NumberSpinner() {
    }

    public NumberSpinner(final Number min, final Number max) {
        // On the default model the value is Integer 0, so the bounds are first stored as Integer.
        // For example, setMin(0.5) becomes a minimum of 0.
        setMin(min);
        setMax(max);
    }

    /**
     * Sets the minimum value.
     *
     */
    public void setMin(final Number min) {
        if (min != null) {
            this.minimum = min;
            // The bound is converted to the current value's type before it goes into the model.
            final Number cMin = convertNumber(this.minimum, ((Number) getValue()).getClass());
            ((SpinnerNumberModel) this.getModel()).setMinimum((Comparable) cMin);
        }
    }

    /**
     * Sets the maximum value.
     *
     */
    public void setMax(final Number max) {
        if (max != null) {
            this.maximum = max;
            final Number cMax = convertNumber(this.maximum, ((Number) getValue()).getClass());
            ((SpinnerNumberModel) this.getModel()).setMaximum((Comparable) cMax);
        }
    }

    @Override
    public void addActionListener(final ActionListener listener) {
    }

    @Override
    public Object getDefaultValue() {
        return this.committedValue;
    }

    @Override
    public void reset() {
    }

    @Override
    public void setValue(final Object object) {
        // Every value goes through the range check in applyValue. An out-of-range value is
        // ignored, not clamped.
        applyValue(object);
    }

    public void setCommittedValue(final Object committedValue) {
        applyValue(committedValue);
        // A committed number is recorded as given, even when applyValue ignored it, for example
        // because it was out of range; a string is recorded as the number then shown.
        this.committedValue = (committedValue instanceof String) ? getValue() : committedValue;
    }

    /**
     * Shows the value without committing it, as applyValue.
     */
    @Override
    public void setDefaultValue(final Object value) {
        applyValue(value);
    }

    public void applyValue(final Object value) {
        Number num = null;
        // A null value or a value that cannot be converted leaves the spinner unchanged and
        // notifies no one.
        if ((value == null) || (value instanceof Number)) {
            num = (Number) value;
        } else {
            // Determine if value is to be treated as Double or Long
            Class<? extends Number> nclass;
            try {
                // A string that Long.decode accepts, such as "42", is converted as Long, and
                // anything else, such as "2.5", is converted as Double.
                Long.decode(value.toString());
                nclass = Long.class;
            } catch (final Exception e) {
                nclass = Double.class;
            }
            num = convertNumber(value, nclass);
            // A hexadecimal string, such as "0x1F", is read by Long.decode but not by Double.valueOf.
            if ((num == null) && (nclass == Long.class)) {
                num = Long.decode(value.toString());
            }
        }
        if (num == null) {
            return;
        }

        // apply minimum limit if present
        final SpinnerNumberModel model = ((SpinnerNumberModel) this.getModel());
        // Bounds and value are compared as doubles, so an Integer bound works against a Long or
        // Double value. For example, 7.5 against a maximum of 5 is rejected.
        final Number min = (Number) model.getMinimum();
        if ((min != null) && (num.doubleValue() < min.doubleValue())) {
            return;
        }
        // apply maximum limit if present
        final Number max = (Number) model.getMaximum();
        if ((max != null) && (num.doubleValue() > max.doubleValue())) {
            return;
        }

        // Updated the field
        final Object oldValue = getValue();
        final Class oldClass = oldValue.getClass();
        final Class newClass = num.getClass();
        // Recreate model if value type has changed
        if (oldClass != newClass) {
            final Number newMin = convertNumber(minimum, newClass);
            final Number newMax = convertNumber(maximum, newClass);
            // The new model takes the bound in the value's type, which may lie above the one
            // checked; for example, a minimum of 0.5 held as 0 refuses 0.3 here.
            if ((newMin != null) && (num.doubleValue() < newMin.doubleValue())) {
                return;
            }
            final Number step = model.getStepSize();
            setModel(new SpinnerNumberModel(num, (Comparable) newMin, (Comparable) newMax, step));
        } else {
            super.setValue(num);
        }

        // Check if value has changed
        if (!num.equals(oldValue)) {
            // Notify listener of update
            if (listener != null) {
                listener.valueChanged(this, oldValue);
            }
        }
    }

    @Override
    public boolean isModified() {
        // Type-sensitive like the check in applyValue, so a committed Long 3 and a displayed
        // Integer 3 count as modified.
        return (!getValue().equals(this.committedValue));
    }

    /**
     * Sets a listener for the editor.
     *
     * @param listener the listener
     */
    @Override
    public void setValueListener(final ValueListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    private Number convertNumber(final Object obj, final Class<? extends Number> nclass) {
        // Check object type
        if ((obj == null) || !Number.class.isAssignableFrom(nclass)) {
            return null;
        }
        if (nclass.isInstance(obj)) {
            return (Number) obj;
        }
        // Manual conversion below for String to Number
        Double dval = null;
        try {
            dval = Double.valueOf(obj.toString());
        } catch (final Exception e) {
            return null;
        }
        if (nclass == Double.class) {
            return dval;
        } else if (nclass == Float.class) {
            return new Float(dval.floatValue());
        }
        // Round down to a whole number for integral types
        final long lval = (long) Math.floor(dval);
        // Create resulting object
        Object result = null;
        String sval = "" + lval;
        try {
            // Reflection calls the type's static valueOf(String), which exists for Long, Integer,
            // Short and Byte. A value out of range, such as 300 for Byte, throws, and the result
            // is null.
            final Method mn = nclass.getMethod("valueOf", String.class);
            result = mn.invoke(null, sval);
        } catch (final Exception e) {
            // Type cannot be created from the string
            return null;
        }
        return (Number) result;
    }

}

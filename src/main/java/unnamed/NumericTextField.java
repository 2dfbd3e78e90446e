/*
 * Text field for a number within a range: integral or floating point, typed in decimal or, for an
 * integral number, in hex after "0x". A formatter, when given, writes loaded values (hex with
 * NumberFormatter::format). commitValue, also run when the field loses focus, brings the typed
 * number into the range and writes it again in the form it was typed in.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.function.Function;

import javax.swing.text.PlainDocument;

public class NumericTextField extends TextFieldBase implements FocusListener {

    private Number min;
    private Number max;
    private boolean integral = true;
    private boolean unsigned;
    private Function<Number, String> formatter;

    public NumericTextField(boolean required, Number min, Number max) {
        super(required, new PlainDocument(), min, max);
        this.min = min;
        this.max = max;
        setColumns(8);
        addFocusListener(this);
    }

    @Override
    public void setRange(Number min, Number max) {
        super.setRange(min, max);
        this.min = min;
        this.max = max;
    }

    public void setIntegral(boolean integral) {
        this.integral = integral;
    }

    /** An unsigned field takes no minus sign. */
    public void setUnsigned(boolean unsigned) {
        this.unsigned = unsigned;
    }

    public void setFormatter(Function<Number, String> formatter) {
        this.formatter = formatter;
    }

    public void setIntFormat() {
        integral = true;
    }

    public void setFloatFormat() {
        integral = false;
    }

    public boolean isInHex() {
        return getText().trim().toLowerCase().startsWith("0x");
    }

    /** An Integer, a Long past the int range, or a Float; null when the text is no such number. */
    @Override
    protected Number parseValue(String str) {
        String text = str.trim();
        try {
            if (unsigned && text.startsWith("-")) {
                return null;
            }
            if (text.toLowerCase().startsWith("0x") && integral) {
                return narrow(Long.parseLong(text.substring(2), 16));
            }
            return integral ? narrow(Long.parseLong(text)) : (Number) Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Number narrow(long value) {
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (Number) (int) value : (Number) value;
    }

    @Override
    public void setDefaultValue(Object value) {
        setText(value == null ? "" : value instanceof Number && formatter != null ? formatter.apply((Number) value) : value.toString());
    }

    @Override
    public void commitValue() {
        Number value = (Number) getTextValue();
        if (value == null) {
            return;
        }
        if (min != null && value.doubleValue() < min.doubleValue()) {
            value = integral ? narrow(min.longValue()) : (Number) min.floatValue();
        } else if (max != null && value.doubleValue() > max.doubleValue()) {
            value = integral ? narrow(max.longValue()) : (Number) max.floatValue();
        }
        setText(isInHex() ? NumberFormatter.format(value) : value.toString());
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        commitValue();
    }
}

/*
 * Base of the text fields that edit one value: the subclass parses the typed text into the value,
 * and the field keeps the loaded value as the baseline of isModified. The typed text is kept in
 * enteredText as it changes, and the value listener hears of each change of the parsed value. The
 * bounds given go to the subclass through setRange, and setMaxLength caps the length of the text.
 * A number read through getValue is kept within the bounds: below the min it reads as the min,
 * above the max as the max.
 */
package unnamed;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public abstract class TextFieldBase extends JTextField implements ValueEditor {

    /** The text as typed, kept up to date with the document. */
    protected CharSequence enteredText;

    private Number min;
    private Number max;
    private final ValueTracker tracker = new ValueTracker(this, null);

    /**
     * A required field is one the panel's verify refuses to leave empty; the field itself takes
     * any text its document takes.
     */
    public TextFieldBase(boolean required, Document document, Number min, Number max) {
        super(document, null, 0);
        this.min = min;
        this.max = max;
        document.addDocumentListener(ValueTracker.onEdit(this::textChanged));
    }

    /**
     * The value of the text, or null when it can't be read.
     */
    protected abstract Number parseValue(String str);

    public void setRange(Number min, Number max) {
        this.min = min;
        this.max = max;
    }

    public void setMin(Number min) {
        setRange(min, max);
    }

    public void setMax(Number max) {
        setRange(min, max);
    }

    /**
     * A non-negative number field refuses a minus sign.
     */
    public void setNonNegative(boolean nonNegative) {
        if (nonNegative && getDocument() instanceof NumberDocument) {
            ((NumberDocument) getDocument()).setMin(0);
        }
    }

    /**
     * Refuses an edit that would make the text longer than maxLength characters.
     */
    public void setMaxLength(int maxLength) {
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
                replace(fb, offset, 0, text, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                if (text == null || fb.getDocument().getLength() - length + text.length() <= maxLength) {
                    fb.replace(offset, length, text, attrs);
                }
            }
        });
    }

    /**
     * The typed value: the parsed text, null when it is empty or can't be read.
     */
    public Object getTextValue() {
        String text = enteredText == null ? "" : enteredText.toString().trim();
        return text.isEmpty() ? null : parseValue(text);
    }

    @Override
    public Object getValue() {
        Object value = getTextValue();
        Number bound = !(value instanceof Number) ? null
                : min != null && ((Number) value).doubleValue() < min.doubleValue() ? min
                : max != null && ((Number) value).doubleValue() > max.doubleValue() ? max : null;
        return bound == null ? value : parseValue(bound.toString());
    }

    /**
     * Shows the value; the baseline becomes the value as the field reads it back, so a loaded
     * Long and a parsed Integer of the same number don't count as a change.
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
        setText(value == null ? "" : value.toString());
    }

    @Override
    public boolean isModified() {
        return tracker.isModified();
    }

    @Override
    public void setValueListener(ValueListener listener) {
        tracker.setListener(listener);
    }

    /** Shows the baseline again. */
    @Override
    public void reset() {
        setDefaultValue(getDefaultValue());
    }

    private void textChanged() {
        enteredText = getText();
        tracker.changed();
    }
}

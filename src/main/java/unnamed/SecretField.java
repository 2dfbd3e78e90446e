/*
 * Password field that edits a secret as a String: the loaded text is the baseline of isModified,
 * and the value listener hears of each change.
 */
package unnamed;

import javax.swing.JPasswordField;

public class SecretField extends JPasswordField implements ValueEditor {

    private final ValueTracker tracker = new ValueTracker(this, "");

    public SecretField() {
        getDocument().addDocumentListener(ValueTracker.onEdit(tracker::changed));
    }

    @Override
    public Object getValue() {
        return new String(getPassword());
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

    @Override
    public void reset() {
        setDefaultValue(getDefaultValue());
    }
}

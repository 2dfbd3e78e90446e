/*
 * Password field that edits a secret as a String: the loaded text is the baseline of isModified,
 * and the value listener hears of each change.
 */
package unnamed;

import java.util.Objects;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SecretField extends JPasswordField implements ValueEditor {

    private String defaultValue = "";
    private String shownValue = "";
    private ValueListener listener;

    public SecretField() {
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) { textChanged(); }
            @Override
            public void removeUpdate(DocumentEvent e) { textChanged(); }
            @Override
            public void changedUpdate(DocumentEvent e) { textChanged(); }
        });
    }

    @Override
    public Object getValue() {
        return new String(getPassword());
    }

    @Override
    public void setValue(Object value) {
        setDefaultValue(value);
        defaultValue = shownValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void setDefaultValue(Object value) {
        setText(value == null ? "" : value.toString());
    }

    @Override
    public boolean isModified() {
        return !defaultValue.equals(getValue());
    }

    @Override
    public void setValueListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        setDefaultValue(defaultValue);
    }

    private void textChanged() {
        String old = shownValue;
        shownValue = (String) getValue();
        if (listener != null && !Objects.equals(old, shownValue)) {
            listener.valueChanged(this, old);
        }
    }
}

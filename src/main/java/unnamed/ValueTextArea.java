/*
 * A text area that edits one text value, such as an instruction's comment: setValue loads the
 * text as the baseline, isModified compares the shown text with it, and the value listener hears
 * of each change of the text.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("serial")
public class ValueTextArea extends JTextArea implements ValueEditor {

    private String defaultValue = "";
    private String shownValue = "";
    private ValueListener listener;

    public ValueTextArea(boolean editable) {
        setEditable(editable);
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
        return getText();
    }

    @Override
    public void setValue(Object value) {
        setDefaultValue(value);
        defaultValue = getText();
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
        return !getText().equals(defaultValue);
    }

    @Override
    public void setValueListener(ValueListener listener) {
        this.listener = listener;
    }

    /** A text area sends no action events. */
    @Override
    public void addActionListener(ActionListener listener) {
    }

    @Override
    public void reset() {
        setDefaultValue(defaultValue);
    }

    private void textChanged() {
        String old = shownValue;
        shownValue = getText();
        if (listener != null && !Objects.equals(old, shownValue)) {
            listener.valueChanged(this, old);
        }
    }
}

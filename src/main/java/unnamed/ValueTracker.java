/*
 * The baseline, the last seen value and the value listener of a ValueEditor whose value is read
 * off its component: load shows a value and takes the value the editor then gives as the
 * baseline, and changed tells the listener, with the value seen before, when the editor's value
 * differs from it. onEdit turns each edit of a document into one call of an action.
 */
package unnamed;

import java.util.Objects;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class ValueTracker {

    private final ValueEditor editor;
    private Object defaultValue;
    private Object shownValue;
    private ValueListener listener;

    public ValueTracker(ValueEditor editor, Object initialValue) {
        this.editor = editor;
        this.defaultValue = initialValue;
        this.shownValue = initialValue;
    }

    /** Shows the value through the editor's setDefaultValue and takes what it shows as the baseline. */
    public void load(Object value) {
        editor.setDefaultValue(value);
        defaultValue = editor.getValue();
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isModified() {
        return !Objects.equals(editor.getValue(), defaultValue);
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /** Takes the editor's value as seen, without telling the listener. */
    public void seen() {
        shownValue = editor.getValue();
    }

    public void changed() {
        Object old = shownValue;
        shownValue = editor.getValue();
        if (listener != null && !Objects.equals(old, shownValue)) {
            listener.valueChanged(editor, old);
        }
    }

    public static DocumentListener onEdit(Runnable action) {
        return new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) { action.run(); }
            @Override
            public void removeUpdate(DocumentEvent e) { action.run(); }
            @Override
            public void changedUpdate(DocumentEvent e) { action.run(); }
        };
    }
}

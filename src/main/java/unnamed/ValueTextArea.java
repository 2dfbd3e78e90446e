/*
 * A text area that edits one text value, such as an instruction's comment: setValue loads the
 * text as the baseline, isModified compares the shown text with it, and the value listener hears
 * of each change of the text.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class ValueTextArea extends JTextArea implements ValueEditor {

    private final ValueTracker tracker = new ValueTracker(this, "");

    public ValueTextArea(boolean editable) {
        setEditable(editable);
        getDocument().addDocumentListener(ValueTracker.onEdit(tracker::changed));
    }

    @Override
    public Object getValue() {
        return getText();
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

    /** A text area sends no action events. */
    @Override
    public void addActionListener(ActionListener listener) {
    }

    @Override
    public void reset() {
        setDefaultValue(getDefaultValue());
    }
}

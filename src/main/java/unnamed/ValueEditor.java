/*
 * An editor of one value that remembers the value it was loaded with, so the config panels can
 * tell whether the user changed anything and collect only the changed values. setValue loads a
 * value: it is shown and becomes the baseline. setDefaultValue only shows a value, so a change
 * the program makes on the user's behalf is saved like an edit. NumberSpinner keeps JSpinner's
 * setValue for the shown value, which its arrows and text call, and loads with setCommittedValue.
 */
package unnamed;

import java.awt.event.ActionListener;

public interface ValueEditor {

    /** The value shown now. */
    Object getValue();

    /** Shows the value and takes it as the baseline, so isModified is false afterwards. */
    void setValue(Object value);

    /** The baseline that isModified compares the shown value with. */
    Object getDefaultValue();

    /** Shows the value; the baseline stays. */
    void setDefaultValue(Object value);

    boolean isModified();

    void setValueListener(ValueListener listener);

    void addActionListener(ActionListener listener);

    /** Shows the baseline again; an editor with nothing to go back to does nothing. */
    default void reset() {
    }

    /** Takes typed input that is still pending into the value; editors that read it at once need nothing. */
    default void commitValue() {
    }
}

/*
 * A progress bar with its percentage written on it, or another text such as "%" before any
 * progress is known. An inactive bar is shown greyed, as when its step has ended.
 */
package unnamed;

import javax.swing.JProgressBar;

public class ProgressIndicator {

    private final JProgressBar bar = new JProgressBar(0, 100);

    public ProgressIndicator() {
        bar.setStringPainted(true);
    }

    public JProgressBar getBar() {
        return bar;
    }

    /**
     * An Integer sets the percentage; anything else is shown as the text.
     */
    public void setValue(Object value) {
        if (value instanceof Integer) {
            bar.setValue((Integer) value);
            bar.setString(value + "%");
        } else {
            bar.setString(String.valueOf(value));
        }
    }

    public void setActive(boolean active) {
        bar.setEnabled(active);
    }
}

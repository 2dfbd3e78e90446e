/*
 * A tool bar toggle button that shows an action and its selected state.
 */
package unnamed;

import javax.swing.Action;

import com.jidesoft.swing.JideToggleButton;

public class ToggleButton extends JideToggleButton {

    public ToggleButton(Action action) {
        super(action);
    }
}

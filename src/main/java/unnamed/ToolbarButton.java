/*
 * A tool bar button that shows an action.
 */
package unnamed;

import javax.swing.Action;

import com.jidesoft.swing.JideButton;

public class ToolbarButton extends JideButton {

    public ToolbarButton(Action action) {
        super(action);
    }
}

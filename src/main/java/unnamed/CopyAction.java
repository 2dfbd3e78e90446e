/*
 * Copy: keeps copies of the selected gadgets for pasting.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class CopyAction extends EditorAction {

    public CopyAction() {
        super("Copy");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (canPerform()) {
            content().copySelection();
        }
    }
}

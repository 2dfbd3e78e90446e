/*
 * Cut: copies the selected gadgets and deletes them.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class CutAction extends EditorAction {

    public CutAction() {
        super("Cut");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (canPerform()) {
            content().copySelection();
            content().deleteSelectedWidgets();
        }
    }
}

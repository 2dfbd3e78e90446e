/*
 * Delete: takes the selected gadgets off their pages.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class DeleteAction extends EditorAction {

    public DeleteAction() {
        super("Delete");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (canPerform()) {
            content().deleteSelectedWidgets();
        }
    }
}

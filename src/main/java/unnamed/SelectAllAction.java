/*
 * Select All: selects every gadget of the active page.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class SelectAllAction extends EditorAction {

    public SelectAllAction() {
        super("Select All");
    }

    @Override
    protected boolean canPerform() {
        return !content().getGadgetList().isEmpty();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        content().select(content().getGadgetList());
    }
}

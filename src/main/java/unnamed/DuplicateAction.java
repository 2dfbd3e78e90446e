/*
 * Duplicate: places copies of the selected gadgets beside them and selects the copies.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class DuplicateAction extends EditorAction {

    public DuplicateAction() {
        super("Duplicate");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (canPerform()) {
            content().duplicate();
        }
    }
}

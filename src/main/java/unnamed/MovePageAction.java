/*
 * Move Page: asks for another group and moves the active page there, as its last page, in one
 * undoable edit. A shared page is not moved; the last page of a group stays.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;

/**
 * Moves the active page from its group to another group the user picks. isEnabled sets the
 * conditions, and actionPerformed checks them again before asking. The user chooses from every
 * group except the page's own. The move happens only if the target group has no page with the same
 * name.
 */
public class MovePageAction extends AbstractAction {

    /**
     * Set once at construction; when false the action stays disabled whatever the page state.
     */
    private final boolean notShared;

    public MovePageAction(boolean notShared) {
        super("Move Page...");
        this.notShared = notShared;
    }

    @Override
    public boolean isEnabled() {
        HMI hmi = HTMLEditorContent.getInstance().getActiveHMI();
        // Needs more than one page in the active group and at least two groups overall.
        return super.isEnabled() && notShared && hmi != null && hmi.getEditors().size() > 1 && HMIDataManager.getInstance().getHMIs().size() > 1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A disabled action does nothing, even when actionPerformed is called directly.
        if (!isEnabled()) {
            return;
        }
        HTMLEditorContent content = HTMLEditorContent.getInstance();
        final HMI from = content.getActiveHMI();
        final Editor page = content.getActiveEditor();
        List<HMI> others = new ArrayList<HMI>(HMIDataManager.getInstance().getHMIs());
        others.remove(from);
        // Cancelling the dialog returns null, which fails the instanceof test below and ends the
        // action.
        Object choice = JOptionPane.showInputDialog(ButtonMenuHelper.getMainFrame(), "Move the page to the group:", "Move Page",
                JOptionPane.QUESTION_MESSAGE, null, others.toArray(), others.get(0));
        if (choice instanceof HMI) {
            final HMI to = (HMI) choice;
            // Page names must be unique within a group; on a clash both groups are left untouched.
            if (to.getEditorIndexByName(page.getName()) >= 0) {
                MessageDialogs.showError(ButtonMenuHelper.getMainFrame(), to.getName() + " already has a page named " + page.getName() + ".", "Move Page");
                return;
            }
            // The removal and the append run inside one content.edit call, so they form a single
            // Move Page edit.
            content.edit("Move Page", () -> {
                from.getEditors().remove(page);
                to.getEditors().add(page);
            });
        }
    }
}

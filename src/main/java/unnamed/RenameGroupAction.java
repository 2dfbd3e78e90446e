/*
 * Rename Group: asks for a new name of the named HMI group and sets it, as one undoable edit; a
 * name another group has is refused. The listener is told afterwards.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;

public class RenameGroupAction extends AbstractAction {

    private final String groupName;
    private final int pageIndex;
    private final HTMLEditorContent.GadgetListener listener;

    /**
     * @param groupName the group to rename
     * @param pageIndex the page the menu was opened on, shown again afterwards
     * @param listener told after the rename
     */
    public RenameGroupAction(String groupName, int pageIndex, HTMLEditorContent.GadgetListener listener) {
        super("Rename Group...");
        this.groupName = groupName;
        this.pageIndex = pageIndex;
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        HMI group = null;
        for (HMI hmi : HMIDataManager.getInstance().getHMIs()) {
            if (hmi.getName().equals(groupName)) {
                group = hmi;
            }
        }
        if (group == null) {
            return;
        }
        Object answer = JOptionPane.showInputDialog(ButtonMenuHelper.getMainFrame(), "Group name:", "Rename Group", JOptionPane.QUESTION_MESSAGE, null, null,
                groupName);
        final String name = answer == null ? "" : answer.toString().trim();
        if (name.isEmpty() || name.equals(groupName)) {
            return;
        }
        for (HMI hmi : HMIDataManager.getInstance().getHMIs()) {
            if (hmi.getName().equals(name)) {
                MessageDialogs.showError(ButtonMenuHelper.getMainFrame(), "There is a group named " + name + " already.", "Rename Group");
                return;
            }
        }
        final HMI renamed = group;
        HTMLEditorContent content = HTMLEditorContent.getInstance();
        content.edit("Rename Group", () -> renamed.setName(name));
        content.selectPage(HMIDataManager.getInstance().getHMIs().indexOf(renamed), pageIndex);
        listener.gadgetsChanged();
    }
}

/*
 * Move to Page: asks for another page, of any group, and moves the selected gadgets there, in front.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import com.renlalio.common.model.hmi.HMIDataManager;

public class MoveToPageAction extends EditorAction {

    private final String hmiName;
    private final int pageIndex;
    private final List<JTabbedPane> pageSets;

    /**
     * @param hmiName the group of the page the gadgets are on
     * @param pageIndex the page they are on
     * @param pageSets the page tabs of all groups
     */
    public MoveToPageAction(String hmiName, int pageIndex, List<JTabbedPane> pageSets) {
        super("Move to Page...");
        this.hmiName = hmiName;
        this.pageIndex = pageIndex;
        this.pageSets = pageSets;
    }

    @Override
    protected boolean canPerform() {
        return !selection().isEmpty() && targets().size() > 0;
    }

    /**
     * "group / page" for every page but the current one; the group and page indexes at the end.
     */
    private List<Object[]> targets() {
        List<Object[]> targets = new ArrayList<Object[]>();
        for (int g = 0; g < pageSets.size(); g++) {
            String group = HMIDataManager.getInstance().getGroup(g).getName();
            for (int p = 0; p < pageSets.get(g).getTabCount(); p++) {
                if (!(group.equals(hmiName) && p == pageIndex)) {
                    targets.add(new Object[] {group + " / " + pageSets.get(g).getTitleAt(p), g, p});
                }
            }
        }
        return targets;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!canPerform()) {
            return;
        }
        List<Object[]> targets = targets();
        String[] names = new String[targets.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) targets.get(i)[0];
        }
        Object choice = JOptionPane.showInputDialog(ButtonMenuHelper.getMainFrame(), "Move the selected objects to:", "Move to Page",
                JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        for (Object[] target : targets) {
            if (target[0].equals(choice)) {
                content().moveGadgetsToPage(selection(), (Integer) target[1], (Integer) target[2]);
            }
        }
    }
}

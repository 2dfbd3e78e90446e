/*
 * Ungroup: takes the group ids off the selected gadgets; Regroup can give them back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears the group id of each selected gadget that has one, and gives the cleared gadgets and one
 * group id to the content for Regroup.
 */
public class UngroupAction extends EditorAction {

    public UngroupAction() {
        super("Ungroup");
    }

    @Override
    protected boolean canPerform() {
        return selection().stream().anyMatch(g -> g.getGadgetData().hasGroupIdAssigned());
    }

    @Override
    protected void perform() {
        List<BaseGadget> grouped = new ArrayList<BaseGadget>();
        // The last grouped gadget in selection order sets this, so gadgets of groups 3 then 5
        // record 5.
        int id = 0;
        for (BaseGadget g : selection()) {
            if (g.getGadgetData().hasGroupIdAssigned()) {
                id = g.getGadgetData().getGadgetGroupId();
                grouped.add(g);
                g.getGadgetData().setGadgetGroupId(0);
            }
        }
        content().setLastUngrouped(grouped, id);
    }
}

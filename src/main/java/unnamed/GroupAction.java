/*
 * Group: gives the selected gadgets a new group id of their HMI group, so that they are selected
 * and dragged together.
 */
package unnamed;

public class GroupAction extends EditorAction {

    public GroupAction() {
        super("Group");
    }

    @Override
    protected boolean canPerform() {
        return selection().size() >= 2;
    }

    @Override
    protected void perform() {
        int id = content().getActiveHMI().getNextGroupId();
        for (BaseGadget g : selection()) {
            g.getGadgetData().setGadgetGroupId(id);
        }
    }
}

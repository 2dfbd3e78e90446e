/*
 * Regroup: gives the gadgets last ungrouped their group id back, while they are all still on
 * their pages and in no other group.
 */
package unnamed;

public class RegroupAction extends EditorAction {

    public RegroupAction() {
        super("Regroup");
    }

    @Override
    protected boolean canPerform() {
        if (content().getLastUngrouped().size() < 2) {
            return false;
        }
        for (BaseGadget g : content().getLastUngrouped()) {
            if (content().find(g) == null || g.getGadgetData().hasGroupIdAssigned()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void perform() {
        for (BaseGadget g : content().getLastUngrouped()) {
            g.getGadgetData().setGadgetGroupId(content().getLastUngroupedId());
        }
    }
}

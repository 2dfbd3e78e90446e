/*
 * Lock: locks the selected gadgets against moving and sizing, or unlocks them when all are locked.
 */
package unnamed;

public class LockGadgetsAction extends EditorAction {

    public LockGadgetsAction() {
        super("Lock/Unlock");
    }

    @Override
    protected void perform() {
        boolean lock = !selection().stream().allMatch(g -> g.getGadgetData().getLockMoveResize());
        for (BaseGadget g : selection()) {
            g.getGadgetData().setLockMoveResize(lock);
        }
    }
}

/*
 * Base of the alignment actions: they need a number of selected gadgets, and move or size the ones
 * that are not locked against the box around all selected gadgets or against the first of them.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.List;

import com.renlalio.common.model.hmi.GadgetData;

public abstract class AlignAction extends EditorAction {

    private final int needed;

    protected AlignAction(String name, int needed) {
        super(name);
        this.needed = needed;
    }

    @Override
    protected boolean canPerform() {
        return selection().size() >= needed && !movable().isEmpty();
    }

    @Override
    protected void perform() {
        List<BaseGadget> selected = selection();
        Rectangle all = null;
        for (BaseGadget g : selected) {
            all = all == null ? g.getBounds() : all.union(g.getBounds());
        }
        align(movable(), all, selected.get(0).getBounds());
    }

    /**
     * Moves or sizes the gadgets.
     *
     * @param all the box around all selected gadgets
     * @param first the bounds of the first selected gadget
     */
    protected abstract void align(List<BaseGadget> gadgets, Rectangle all, Rectangle first);

    protected static void setX(BaseGadget g, int x) {
        g.getGadgetData().setLocationX(x);
    }

    protected static void setY(BaseGadget g, int y) {
        g.getGadgetData().setLocationY(y);
    }

    protected static GadgetData data(BaseGadget g) {
        return g.getGadgetData();
    }
}

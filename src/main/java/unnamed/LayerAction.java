/*
 * Base of the layering actions: on each page holding selected gadgets, reorders the page's gadgets
 * (front first, a gadget's z-order being its place). The z-order of the clicked gadget and the
 * highest z-order of its page tell whether the action applies; without them (a z-order below 0, or
 * no highest one for a move backward), the selection tells.
 */
package unnamed;

import java.util.List;
import java.util.Set;

import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;

public abstract class LayerAction extends EditorAction {

    protected final int zOrder;
    protected final int maxZOrder;
    private final boolean forward;

    protected LayerAction(String name, int zOrder, int maxZOrder, boolean forward) {
        super(name);
        this.zOrder = zOrder;
        this.maxZOrder = maxZOrder;
        this.forward = forward;
    }

    @Override
    protected boolean canPerform() {
        if (zOrder >= 0 && (forward || maxZOrder != Integer.MAX_VALUE)) {
            return !selection().isEmpty() && (forward ? zOrder > 0 : zOrder < maxZOrder);
        }
        for (BaseGadget g : selection()) {
            Editor page = (Editor) content().find(g);
            int z = page.getGadgets().indexOf(g);
            if (forward ? z > 0 : z < page.getGadgets().size() - 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void perform() {
        Set<BaseGadget> selected = new java.util.HashSet<BaseGadget>(selection());
        for (HMI hmi : HMIDataManager.getInstance().getHMIs()) {
            for (Editor page : hmi.getEditors()) {
                List<BaseGadget> list = page.getGadgets();
                if (list.stream().anyMatch(selected::contains)) {
                    reorder(list, selected);
                    page.setGadgets(list);
                }
            }
        }
    }

    /**
     * Puts the page's gadgets in their new order.
     */
    protected abstract void reorder(List<BaseGadget> gadgets, Set<BaseGadget> selected);
}

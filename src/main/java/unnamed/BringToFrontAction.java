/*
 * Bring to Front: the selected gadgets go in front of all others, keeping their own order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BringToFrontAction extends LayerAction {

    public BringToFrontAction(int zOrder, int maxZOrder) {
        super("Bring to Front", zOrder, maxZOrder, true);
    }

    @Override
    protected void reorder(List<BaseGadget> gadgets, Set<BaseGadget> selected) {
        List<BaseGadget> front = new ArrayList<BaseGadget>(gadgets);
        front.retainAll(selected);
        gadgets.removeAll(selected);
        gadgets.addAll(0, front);
    }
}

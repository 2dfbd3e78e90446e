/*
 * Move Backward: each selected gadget changes place with the gadget just behind it.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MoveBackwardAction extends LayerAction {

    public MoveBackwardAction(int zOrder) {
        super("Move Backward", zOrder, Integer.MAX_VALUE, false);
    }

    @Override
    protected void reorder(List<BaseGadget> gadgets, Set<BaseGadget> selected) {
        for (int i = gadgets.size() - 2; i >= 0; i--) {
            if (selected.contains(gadgets.get(i)) && !selected.contains(gadgets.get(i + 1))) {
                Collections.swap(gadgets, i, i + 1);
            }
        }
    }
}

/*
 * Move Forward: each selected gadget changes place with the gadget just in front of it.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MoveForwardAction extends LayerAction {

    public MoveForwardAction(int zOrder) {
        super("Move Forward", zOrder, Integer.MAX_VALUE, true);
    }

    @Override
    protected void reorder(List<BaseGadget> gadgets, Set<BaseGadget> selected) {
        for (int i = 1; i < gadgets.size(); i++) {
            if (selected.contains(gadgets.get(i)) && !selected.contains(gadgets.get(i - 1))) {
                Collections.swap(gadgets, i, i - 1);
            }
        }
    }
}

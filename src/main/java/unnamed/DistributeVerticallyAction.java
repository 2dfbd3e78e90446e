/*
 * Distribute Vertically: spaces the selected gadgets evenly between the highest and the lowest
 * one, with equal gaps between them, in their top to bottom order.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.List;

public class DistributeVerticallyAction extends AlignAction {

    public DistributeVerticallyAction() {
        super("Distribute Vertically", 3);
    }

    @Override
    protected void align(List<BaseGadget> gadgets, Rectangle all, Rectangle first) {
        List<BaseGadget> sorted = new java.util.ArrayList<BaseGadget>(selection());
        sorted.sort((a, b) -> data(a).getLocationY() - data(b).getLocationY());
        int heights = 0;
        for (BaseGadget g : sorted) {
            heights += data(g).getHeight();
        }
        double gap = (all.height - heights) / (double) (sorted.size() - 1);
        double y = all.y;
        for (BaseGadget g : sorted) {
            if (gadgets.contains(g)) {
                setY(g, (int) Math.round(y));
            }
            y += data(g).getHeight() + gap;
        }
    }
}

/*
 * Distribute Horizontally: spaces the selected gadgets evenly between the leftmost and the rightmost
 * one, with equal gaps between them, in their left to right order.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.List;

public class DistributeHorizontallyAction extends AlignAction {

    public DistributeHorizontallyAction() {
        super("Distribute Horizontally", 3);
    }

    @Override
    protected void align(List<BaseGadget> gadgets, Rectangle all, Rectangle first) {
        List<BaseGadget> sorted = new java.util.ArrayList<BaseGadget>(selection());
        sorted.sort((a, b) -> data(a).getLocationX() - data(b).getLocationX());
        int widths = 0;
        for (BaseGadget g : sorted) {
            widths += data(g).getWidth();
        }
        double gap = (all.width - widths) / (double) (sorted.size() - 1);
        double x = all.x;
        for (BaseGadget g : sorted) {
            if (gadgets.contains(g)) {
                setX(g, (int) Math.round(x));
            }
            x += data(g).getWidth() + gap;
        }
    }
}

/*
 * Align Center (horizontally): centres the selected gadgets on one vertical line, the middle of
 * the box around them.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.List;

public class AlignCenterAction extends AlignAction {

    public AlignCenterAction() {
        super("Align Center", 2);
    }

    @Override
    protected void align(List<BaseGadget> gadgets, Rectangle all, Rectangle first) {
        for (BaseGadget g : gadgets) {
            setX(g, (int) Math.round(all.getCenterX() - data(g).getWidth() / 2.0));
        }
    }
}

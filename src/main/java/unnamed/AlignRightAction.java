/*
 * Align Right: moves the selected gadgets to the right edge of the rightmost one.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.List;

public class AlignRightAction extends AlignAction {

    public AlignRightAction() {
        super("Align Right", 2);
    }

    @Override
    protected void align(List<BaseGadget> gadgets, Rectangle all, Rectangle first) {
        for (BaseGadget g : gadgets) {
            setX(g, all.x + all.width - data(g).getWidth());
        }
    }
}

/*
 * Align Left: moves the selected gadgets to the left edge of the leftmost one.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.List;

public class AlignLeftAction extends AlignAction {

    public AlignLeftAction() {
        super("Align Left", 2);
    }

    @Override
    protected void align(List<BaseGadget> gadgets, Rectangle all, Rectangle first) {
        for (BaseGadget g : gadgets) {
            setX(g, all.x);
        }
    }
}

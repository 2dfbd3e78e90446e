/*
 * Align Middle (vertically): centres the selected gadgets on one horizontal line, the middle of
 * the box around them.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.List;

public class AlignMiddleAction extends AlignAction {

    public AlignMiddleAction() {
        super("Align Middle", 2);
    }

    @Override
    protected void align(List<BaseGadget> gadgets, Rectangle all, Rectangle first) {
        for (BaseGadget g : gadgets) {
            setY(g, (int) Math.round(all.getCenterY() - data(g).getHeight() / 2.0));
        }
    }
}

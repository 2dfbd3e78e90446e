/*
 * Align Bottom: moves the selected gadgets to the bottom edge of the lowest one.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.List;

public class AlignBottomAction extends AlignAction {

    public AlignBottomAction() {
        super("Align Bottom", 2);
    }

    @Override
    protected void align(List<BaseGadget> gadgets, Rectangle all, Rectangle first) {
        for (BaseGadget g : gadgets) {
            setY(g, all.y + all.height - data(g).getHeight());
        }
    }
}

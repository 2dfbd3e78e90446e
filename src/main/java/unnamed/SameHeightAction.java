/*
 * Same Height: gives the selected gadgets the height of the first selected one.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.List;

public class SameHeightAction extends AlignAction {

    public SameHeightAction() {
        super("Same Height", 2);
    }

    @Override
    protected void align(List<BaseGadget> gadgets, Rectangle all, Rectangle first) {
        for (BaseGadget g : gadgets) {
            data(g).setHeight(first.height);
        }
    }
}

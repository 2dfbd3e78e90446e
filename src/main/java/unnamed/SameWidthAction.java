/*
 * Same Width: gives the selected gadgets the width of the first selected one.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.List;

public class SameWidthAction extends AlignAction {

    public SameWidthAction() {
        super("Same Width", 2);
    }

    @Override
    protected void align(List<BaseGadget> gadgets, Rectangle all, Rectangle first) {
        for (BaseGadget g : gadgets) {
            data(g).setWidth(first.width);
        }
    }
}

/*
 * Align Top: moves the selected gadgets to the top edge of the highest one.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.List;

public class AlignTopAction extends AlignAction {

    public AlignTopAction() {
        super("Align Top", 2);
    }

    @Override
    protected void align(List<BaseGadget> gadgets, Rectangle all, Rectangle first) {
        for (BaseGadget g : gadgets) {
            setY(g, all.y);
        }
    }
}

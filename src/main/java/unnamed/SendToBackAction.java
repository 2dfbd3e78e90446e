/*
 * Send to Back: the selected gadgets go behind all others, keeping their own order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SendToBackAction extends LayerAction {

    public SendToBackAction(int zOrder, int maxZOrder) {
        super("Send to Back", zOrder, maxZOrder, false);
    }

    @Override
    protected void reorder(List<BaseGadget> gadgets, Set<BaseGadget> selected) {
        List<BaseGadget> back = new ArrayList<BaseGadget>(gadgets);
        back.retainAll(selected);
        gadgets.removeAll(selected);
        gadgets.addAll(back);
    }
}

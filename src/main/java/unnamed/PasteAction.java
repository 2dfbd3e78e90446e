/*
 * Paste: places copies of the copied gadgets on the active page, at the clicked point of the menu
 * (unscaled from the zoom), or beside the originals when there is no point.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;

public class PasteAction extends EditorAction {

    private final Point point;

    public PasteAction(Point point) {
        super("Paste");
        this.point = point;
    }

    @Override
    protected boolean canPerform() {
        return content().hasClipboard();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (canPerform()) {
            content().paste(point == null ? null : BaseGadget.toUnscaledPoint(point.x, point.y));
        }
    }
}

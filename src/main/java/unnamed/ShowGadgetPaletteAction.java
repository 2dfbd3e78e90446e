/*
 * Show Gadget Palette: opens the palette beside the page tree.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class ShowGadgetPaletteAction extends EditorAction {

    public ShowGadgetPaletteAction() {
        super("Show Gadget Palette");
    }

    @Override
    protected boolean canPerform() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        content().showPalette();
    }
}

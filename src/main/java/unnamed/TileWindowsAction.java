/*
 * Singleton menu action for tiling windows with the horizontal-tile icon. Unlike the other window
 * actions it registers no view-change listener, so nothing here changes its enabled state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class TileWindowsAction extends ToolbarAction {
    private static TileWindowsAction instance;

    static public synchronized TileWindowsAction getInstance() {
        if (instance == null) {
            instance = new TileWindowsAction();
        }
        return instance;
    }

    protected TileWindowsAction() {
        super(IconLoader.getString("apps/uilabels/AdcActions", "WIN_TILE_MI"),
            new ImageIcon(IconLoader.getImageUrl("apps/images/tile_hor.png")));
        putValue("SHORTNAME", IconLoader.getString("apps/uilabels/AdcActions", "WIN_TILE_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        tile((int) Math.ceil(Math.sqrt(AppContext.getDesktop().getAllFrames().length)));
    }

    /**
     * Lays the open views out in a grid of the given number of columns that fills the desktop.
     */
    static void tile(int columns) {
        JInternalFrame[] views = AppContext.getDesktop().getAllFrames();
        if (views.length == 0) {
            return;
        }
        int rows = (views.length + columns - 1) / columns;
        int w = AppContext.getDesktop().getWidth() / columns, h = AppContext.getDesktop().getHeight() / rows;
        for (int i = 0; i < views.length; i++) {
            views[i].setBounds((i % columns) * w, (i / columns) * h, w, h);
        }
    }

}

/*
 * Singleton menu action for tiling windows with the horizontal-tile icon. Unlike the other window
 * actions it registers no view-change listener, so nothing here changes its enabled state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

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


    }

}

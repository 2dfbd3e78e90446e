/*
 * Singleton menu action for tiling windows horizontally, enabled only while an active view exists,
 * as reported by a listener that its constructor subscribes to view-change events.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class TileHorizontalAction extends ToolbarAction {
    private static TileHorizontalAction instance;

    static public synchronized TileHorizontalAction getInstance() {
        if (instance == null) {
            instance = new TileHorizontalAction();
        }
        return instance;
    }

    protected TileHorizontalAction() {
        super(IconLoader.getString("apps/uilabels/AdcActions", "WIN_TILE_HORZ_MI"),
            new ImageIcon(IconLoader.getImageUrl("apps/images/tile_hor.png")));
        putValue("SHORTNAME", IconLoader.getString("apps/uilabels/AdcActions", "WIN_TILE_HORZ_MI"));
        // Each view change event triggers a fresh check of AppContext.getActiveView().
        setEnabled(AppContext.getActiveView() != null);
        CommandDispatcher.register(ViewEvents.ViewChangeType.class, new ViewListener() {
            @Override
            public void viewChanged(ViewEvents.ViewEvent<?> ev) {
                setEnabled(AppContext.getActiveView() != null);
            }
        });
    }

    @Override
    public void performAction(ActionEvent e) {
        // One column: the views are stacked top to bottom, each the full width.
        TileWindowsAction.tile(1);
    }

}

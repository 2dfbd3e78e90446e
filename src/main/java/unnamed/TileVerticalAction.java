/*
 * Singleton menu action for tiling windows vertically, enabled only while an active view exists,
 * as reported by a listener that its constructor subscribes to view-change events.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class TileVerticalAction extends ToolbarAction {

    private static TileVerticalAction instance = null;

    static public synchronized TileVerticalAction getInstance() {
        if (instance == null) {
            instance = new TileVerticalAction();
        }
        return instance;
    }

    protected TileVerticalAction() {
        super(IconLoader.getString("apps/uilabels/AdcActions", "WIN_TILE_VERT_MI"),
            new ImageIcon(IconLoader.getImageUrl("apps/images/tile_ver.png")));
        putValue("SHORTNAME", IconLoader.getString("apps/uilabels/AdcActions", "WIN_TILE_VERT_MI"));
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
        // One row: the views stand side by side, each the full height.
        TileWindowsAction.tile(AppContext.getDesktop().getAllFrames().length);
    }

}

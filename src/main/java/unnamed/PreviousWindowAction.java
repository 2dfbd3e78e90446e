/*
 * Singleton action for moving to the previous window, with P as its mnemonic, enabled only while
 * there is an active view. Its constructor subscribes to view-change events to keep that enabled
 * state current.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class PreviousWindowAction extends ToolbarAction {
    private static PreviousWindowAction instance;

    static public synchronized PreviousWindowAction getInstance() {
        if (instance == null) {
            instance = new PreviousWindowAction();
        }
        return instance;
    }

    protected PreviousWindowAction() {
        super(IconLoader.getString("apps/uilabels/AdcActions", "WIN_PREV_MI"),
            new ImageIcon(IconLoader.getImageUrl("apps/images/window_prev.png")));
        putValue("SHORTNAME", IconLoader.getString("apps/uilabels/AdcActions", "WIN_PREV_MI"));
        // VK_P makes P the mnemonic key for the menu entry.
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
        setEnabled(AppContext.getActiveView() != null);
        CommandDispatcher.register(ViewEvents.ViewChangeType.class, new ViewListener() {
            @Override
            public void viewChanged(ViewEvents.ViewEvent<?> ev) {
                // Re-evaluated on every view change event, whatever kind of change it carries.
                setEnabled(AppContext.getActiveView() != null);
            }
        });
    }

    @Override
    public void performAction(ActionEvent e) {
        AppContext.getDesktop().selectFrame(false);
    }

}

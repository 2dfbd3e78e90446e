/*
 * Singleton action for moving to the next window, with N as its mnemonic, enabled only while there
 * is an active view. Its constructor subscribes to view-change events to keep that enabled state
 * current.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class NextWindowAction extends ToolbarAction {

    private static NextWindowAction instance;

    static public synchronized NextWindowAction getInstance() {
        if (instance == null) {
            instance = new NextWindowAction();
        }
        return instance;
    }

    protected NextWindowAction() {
        super(IconLoader.getString("apps/uilabels/AdcActions", "WIN_NEXT_MI"),
            new ImageIcon(IconLoader.getImageUrl("apps/images/window_next.png")));
        putValue("SHORTNAME", IconLoader.getString("apps/uilabels/AdcActions", "WIN_NEXT_MI"));
        // VK_N makes N the mnemonic key for the menu entry.
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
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
        AppContext.getDesktop().selectFrame(true);
    }

}

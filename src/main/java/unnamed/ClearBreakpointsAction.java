/*
 * Action that clears breakpoints through ExecOutputsModel and is enabled only when the application
 * is both online and debugging. It subscribes to debug and online state in its constructor and
 * rebuilds its tooltip each time its enabled state is refreshed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class ClearBreakpointsAction extends ToolbarAction {

    private static ClearBreakpointsAction instance;

    static public synchronized ClearBreakpointsAction getInstance() {
        if (instance == null) {
            instance = new ClearBreakpointsAction();
        }
        return instance;
    }

    public ClearBreakpointsAction() {
        super(IconLoader.getString("apps/uilabels/AdcEditorPanel", "CLEAR_BRK_BTN"),
            new ImageIcon(IconLoader.getImageUrl("apps/images/debug_clear_bp.png")));
        putValue("SHORTNAME", IconLoader.getString("apps/uilabels/AdcEditorPanel", "CLEAR_BRK_BTN"));
        // Kept as the base text that refreshEnabledState extends with a reason line.
        putValue("BasicToolTip", IconLoader.getString("apps/uilabels/AdcEditorPanel", "CLEAR_BRK_BTN"));
        listenDebugState();
        listenOnlineState();

    }

    @Override
    public void performAction(ActionEvent e) {
        new ExecOutputsModel().clearBreakpoints();
    }

    @Override
    public boolean refreshEnabledState() {
        // builds a tooltip that indicates why the command is disabled.
        String msg = "<html>" + getValue("BasicToolTip");
        // Being offline takes precedence: when offline and not debugging, only the offline reason
        // is shown.
        if (!online) {
            msg += "<br>" + IconLoader.getString("apps/uilabels/AdcEditorPanel", "DISABLED_OFFLINE") + "</html>";
        } else if (!debugging) {
            msg += "<br>" + IconLoader.getString("apps/uilabels/AdcEditorPanel", "DISABLED_NOT_DEBUG") + "</html>";
        }
        putValue(Action.SHORT_DESCRIPTION, msg);
        // The return value is the enabled state, true only when the online and debugging flags are
        // both set.
        return online && debugging;

    }
}

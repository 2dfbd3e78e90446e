/*
 * Toggle action of PLC > Debug: switches the CPU to debugging through PlcMonitor, or back. It is
 * enabled only while online; its "selected" value follows the debug state.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class DebugAction extends ToolbarAction {

    private static DebugAction instance;

    public static synchronized DebugAction getInstance() {
        if (instance == null) {
            instance = new DebugAction();
        }
        return instance;
    }

    protected DebugAction() {
        super("Debug");
        listenOnlineState();
        listenDebugState();
    }

    @Override
    public void performAction(ActionEvent e) {
        if (!PlcMonitor.setDebugging(!AppContext.isDebugging())) {
            MessageDialogs.showError(ButtonMenuHelper.getMainFrame(), "The CPU did not switch its debug mode.", "Debug");
        }
        putValue("selected", AppContext.isDebugging());
    }

    @Override
    public boolean refreshEnabledState() {
        putValue("selected", debugging);
        return online;
    }
}

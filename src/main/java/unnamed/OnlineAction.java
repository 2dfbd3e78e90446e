/*
 * Toggle action of PLC > Online: goes online with the CPU through PlcMonitor, or offline. Its
 * "selected" value follows the online state.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class OnlineAction extends ToolbarAction {

    private static OnlineAction instance;

    /**
     * Builds the one shared instance on first call; synchronized so two threads can't create two.
     */
    public static synchronized OnlineAction getInstance() {
        if (instance == null) {
            instance = new OnlineAction();
        }
        return instance;
    }

    protected OnlineAction() {
        super("Online");
        listenOnlineState();
    }

    @Override
    public void performAction(ActionEvent e) {
        if (AppContext.isOnline()) {
            PlcMonitor.goOffline();
        } else if (!PlcMonitor.goOnline()) {
            MessageDialogs.showError(ButtonMenuHelper.getMainFrame(), "The CPU at " + PlcMonitor.getConnectionSettings().getHost() + ":"
                    + PlcMonitor.getConnectionSettings().getPort() + " does not answer.", "Online");
        }
        // Reads the state back after the attempt, so a failed goOnline leaves the toggle
        // unselected.
        putValue("selected", AppContext.isOnline());
    }

    @Override
    public boolean refreshEnabledState() {
        // Always enabled; returning true keeps it usable both online and offline.
        putValue("selected", online);
        return true;
    }
}

/*
 * Brings the program's view of the CPU up to date, as after a transfer: while online, a CPU that
 * no longer answers takes the program offline, and one that is no longer debugging ends debugging.
 */
package unnamed;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class StatusRefreshTask implements Runnable {

    @Override
    public void run() {
        if (!AppContext.isOnline()) {
            return;
        }
        Vector<?> mode = PlcMonitor.runQuery(1, new long[]{0, 0});
        SwingUtilities.invokeLater(() -> {
            if (mode == null) {
                PlcMonitor.goOffline();
            } else if (AppContext.isDebugging() && (Integer) mode.get(0) != 2) {
                AppContext.setDebugging(false);
            }
        });
    }
}

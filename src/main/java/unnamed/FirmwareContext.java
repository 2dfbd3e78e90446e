/*
 * What a firmware update works with: the window that owns its dialog and the connection to the
 * device, by default the first PLC endpoint of core/conf/AdcPlcComm; and the canvas the program's
 * views are drawn on, the desktop of the main window that holds the ladder editors.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;

import com.renlalio.core.comm.ConnectionSettings;

public class FirmwareContext {

    private static FirmwareContext instance;

    private ConnectionSettings connectionSettings;

    public static synchronized FirmwareContext getInstance() {
        if (instance == null) {
            instance = new FirmwareContext();
        }
        return instance;
    }

    private FirmwareContext() {
    }

    public Component getCanvas() {
        return AppContext.getDesktop();
    }

    public Window getOwner() {
        return ButtonMenuHelper.getMainFrame();
    }

    public synchronized ConnectionSettings getConnectionSettings() {
        if (connectionSettings == null) {
            connectionSettings = new ConnectionSettings(1, IconLoader.getString("core/conf/AdcPlcComm", "PLC_DEFAULT_ADDRESS_1"),
                    Integer.parseInt(IconLoader.getString("core/conf/AdcPlcComm", "PLC_DEFAULT_PORT_1")), 3, null, false);
        }
        return connectionSettings;
    }

    public synchronized void setConnectionSettings(ConnectionSettings settings) {
        connectionSettings = settings;
    }
}

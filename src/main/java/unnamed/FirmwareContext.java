/*
 * The context the program's views are drawn in: its canvas is the desktop of the main window,
 * which holds the ladder editors.
 */
package unnamed;

import java.awt.Component;

public class FirmwareContext {

    private static final FirmwareContext instance = new FirmwareContext();

    private FirmwareContext() {
    }

    public static FirmwareContext getInstance() {
        return instance;
    }

    public Component getCanvas() {
        return AppContext.getDesktop();
    }
}

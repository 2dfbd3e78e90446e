/*
 * Helpers for frames, dialogs and menus: the main frame, the window that owns a component, and
 * the component dialogs are shown over.
 */
package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ButtonMenuHelper {

    private static JFrame mainFrame;

    private ButtonMenuHelper() {
    }

    public static JFrame getMainFrame() {
        return mainFrame;
    }

    public static void setMainFrame(JFrame frame) {
        mainFrame = frame;
    }

    /**
     * The window that holds the component, or the main frame when it is in none.
     */
    public static Window windowOf(Component c) {
        Window w = c instanceof Window ? (Window) c : c == null ? null : SwingUtilities.getWindowAncestor(c);
        return w != null ? w : mainFrame;
    }

    /**
     * The active window of the program, or the main frame when none is active.
     */
    public static Component parentComponent() {
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return active != null ? active : mainFrame;
    }

    /**
     * Whether file choosers start in the directory the user chose last.
     */
    public static boolean isUseLastSetDirectory() {
        return AppSettings.getPreferences().getBoolean("useLastSetDirectory", true);
    }
}

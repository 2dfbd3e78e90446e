/*
 * Helpers for frames, dialogs and menus: the main frame, the window that owns a component, the
 * component dialogs are shown over, and rows of header labels of one width.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ButtonMenuHelper {

    /*
     * A window laid out with the labels made here.
     */
    public interface Host {
    }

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

    /**
     * A label for each text, in order, mapped to the height it needs at the width; a text wider
     * than that wraps onto more lines. Bold labels use the bold font.
     */
    public static Map<JLabel, Integer> createLabels(List<String> texts, int width, boolean bold) {
        Map<JLabel, Integer> labels = new LinkedHashMap<>();
        for (String text : texts) {
            JLabel label = new JLabel(text);
            label.setFont(label.getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
            if (label.getPreferredSize().width > width) {
                label.setText("<html><body style='width:" + width + "px'>" + text + "</body></html>");
            }
            labels.put(label, label.getPreferredSize().height);
        }
        return labels;
    }
}

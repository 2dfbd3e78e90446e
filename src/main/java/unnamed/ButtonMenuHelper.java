/*
 * Helpers for frames, dialogs and menus: the main frame, the window that owns a component, the
 * component dialogs are shown over, a button's drop-down menu, the sizing of table columns, and
 * rows of header labels of one width.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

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

    /**
     * Makes the button drop down a menu of the actions, built on each press so each entry shows
     * its action's state at that moment; the menu opens offset pixels to the right, below the
     * button or above it.
     */
    public static void attachMenu(final JButton button, final Vector<Action> actions, final int offset, final boolean below) {
        button.addActionListener(e -> {
            JPopupMenu menu = new JPopupMenu();
            for (Action action : actions) {
                menu.add(new JMenuItem(action));
            }
            menu.show(button, offset, below ? button.getHeight() : -menu.getPreferredSize().height);
        });
    }

    /**
     * Something that shows a table, with the sizing of its columns.
     */
    @FunctionalInterface
    public interface TableHolder {

        JTable getTable();

        /** Each column's width: the widest of its header and cells, with a margin. */
        default int[] getColumnWidths() {
            JTable table = getTable();
            int[] widths = new int[table.getColumnCount()];
            for (int col = 0; col < widths.length; col++) {
                TableColumn column = table.getColumnModel().getColumn(col);
                TableCellRenderer header = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
                        : table.getTableHeader().getDefaultRenderer();
                widths[col] = header.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col)
                        .getPreferredSize().width;
                for (int row = 0; row < table.getRowCount(); row++) {
                    widths[col] = Math.max(widths[col], table.prepareRenderer(table.getCellRenderer(row, col), row, col)
                            .getPreferredSize().width);
                }
                widths[col] += 8;
            }
            return widths;
        }

        default void setColumnWidths(int[] widths) {
            JTable table = getTable();
            for (int col = 0; col < widths.length && col < table.getColumnCount(); col++) {
                table.getColumnModel().getColumn(col).setPreferredWidth(widths[col]);
            }
        }

        /**
         * Widens every column to at least colMin and sizes the table's view in parent to show
         * all columns and rows, at least minWidth wide and minHeight high.
         */
        default void fitColumns(JComponent parent, int colMin, int minWidth, int minHeight) {
            JTable table = getTable();
            int width = 0;
            for (int col = 0; col < table.getColumnCount(); col++) {
                TableColumn column = table.getColumnModel().getColumn(col);
                column.setPreferredWidth(Math.max(column.getPreferredWidth(), colMin));
                width += column.getPreferredWidth();
            }
            table.setPreferredScrollableViewportSize(new Dimension(Math.max(width, minWidth),
                    Math.max(table.getRowCount() * table.getRowHeight(), minHeight)));
            if (parent != null) {
                parent.revalidate();
            }
        }
    }
}

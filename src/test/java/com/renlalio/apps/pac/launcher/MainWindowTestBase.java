/*
 * Shared base for window tests. Before each test class it builds the main frame on the event
 * thread without running the full launcher. After the class it disposes every internal view on the
 * desktop and then the frame. Subclasses get a fresh temporary directory per test in dir. Other
 * test classes also reuse the static helpers onEdt, find and menuItem.
 */
package com.renlalio.apps.pac.launcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppContext;

/**
 * The main window the tests drive through its menus, shown for each test class and closed with its
 * views after it, and every dialog left open closed after each test.
 */
public abstract class MainWindowTestBase {

    protected static JFrame frame;

    @TempDir
    protected Path dir;

    @BeforeAll
    protected static void start() throws Exception {
        onEdt(() -> {
            frame = Launcher.createMainFrame();
            frame.setVisible(true);
        });
    }

    @AfterAll
    protected static void stop() throws Exception {
        onEdt(() -> {
            for (JInternalFrame view : AppContext.getDesktop().getAllFrames()) {
                view.dispose();
            }
            frame.dispose();
        });
    }

    @AfterEach
    protected void closeDialogs() throws Exception {
        // Runs four passes, each on the event thread, so that a dialog which becomes showing while
        // an earlier one is being closed is caught by a later pass.
        for (int i = 0; i < 4; i++) {
            onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        w.dispose();
                    }
                }
            });
        }
    }

    /**
     * Runs r on the event thread and waits for it. Events are handled in order, so an empty r
     * waits for everything queued before it. An exception from r comes back wrapped by
     * invokeAndWait.
     */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Depth-first search that tests each child before its own children. It returns the first match
     * in that order, or null when none matches. Only this container's tree is searched, not other
     * windows.
     */
    public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The item of the main window's menu with the text. */
    protected static JMenuItem menuItem(String menu, String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu m = frame.getJMenuBar().getMenu(i);
            // The menu title check sits in the loop condition, so menus with other titles are
            // skipped without scanning their items.
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
                if (m.getItem(j) != null && text.equals(m.getItem(j).getText())) {
                    return m.getItem(j);
                }
            }
        }
        throw new AssertionError(menu + " > " + text);
    }
}

/*
 * Starts the whole application once through its launcher and drives the real main window through
 * its menu bar and key bindings. It checks the help dialog, the Window menu actions, File > New,
 * and Edit undo and redo of queued edits. The class-wide frame is found by polling after main
 * returns. Every step that touches Swing runs on the event thread through onEdt, whose
 * invokeAndWait also lets a test wait for events queued earlier. The tests share one frame and the
 * application's global state, so the view test disposes the views it opened to bring the active
 * view back to null.
 */
package com.renlalio.apps.pac.launcher;

import static com.renlalio.apps.pac.launcher.MainWindowTestBase.find;
import static com.renlalio.apps.pac.launcher.MainWindowTestBase.onEdt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.ButtonMenuHelper;
import unnamed.CascadeWindowsAction;
import unnamed.CommandQueue;

class LauncherTest {

    /**
     * Set by start from the launcher's main frame and read by item and by the key-binding test.
     */
    static JFrame frame;

    @BeforeAll
    static void start() throws Exception {
        Launcher.main(new String[0]);
        // Polls up to 100 times at 100 ms, about ten seconds, because main may show the frame
        // later on the event thread; the loop stops as soon as a showing frame is found.
        for (int i = 0; i < 100 && (frame == null || !frame.isShowing()); i++) {
            Thread.sleep(100);
            frame = ButtonMenuHelper.getMainFrame();
        }
        assertTrue(frame.isShowing());
    }

    /**
     * Looks up an item by its menu title and item text, skipping entries for which getItem returns
     * null (separators). An unknown pair fails with an AssertionError reading "menu > text".
     */
    static JMenuItem item(String menu, String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu m = frame.getJMenuBar().getMenu(i);
            if (m.getText().equals(menu)) {
                for (int j = 0; j < m.getItemCount(); j++) {
                    if (m.getItem(j) != null && text.equals(m.getItem(j).getText())) {
                        return m.getItem(j);
                    }
                }
            }
        }
        throw new AssertionError(menu + " > " + text);
    }

    /**
     * Returns the first showing dialog whose title starts with Help, or null when none is open.
     */
    static JDialog helpWindow() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().startsWith("Help")) {
                return (JDialog) w;
            }
        }
        return null;
    }

    @Test
    void helpMenuAndF9ShowTheKeyboardShortcutsTopic() throws Exception {
        // The click runs on the event thread and onEdt returns only after it, so the help dialog
        // is looked up once the click has been handled.
        onEdt(() -> item("Help", "Keyboard Shortcuts").doClick());
        JDialog help = helpWindow();
        assertNotNull(help);
        assertTrue(find(help.getContentPane(), JEditorPane.class, p -> true).getText().contains("F9"));
        onEdt(() -> help.setVisible(false));

        // Feeds F9 straight to the key bindings of the content pane rather than through the focus
        // system, so the result does not depend on which component holds focus.
        onEdt(() -> SwingUtilities.processKeyBindings(new KeyEvent(frame.getContentPane(), KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED)));
        assertNotNull(helpWindow());
        onEdt(() -> helpWindow().dispose());
    }

    @Test
    void windowActionsFollowTheActiveView() throws Exception {
        JMenuItem cascade = item("Window", "Cascade");
        assertFalse(cascade.isEnabled());
        JInternalFrame[] views = new JInternalFrame[2];
        onEdt(() -> views[0] = AppContext.openView("Ladder", JPanel::new));
        // An empty task on the event thread waits for the events openView queued, such as
        // activation, before the active view is read.
        onEdt(() -> { });
        assertSame(views[0], AppContext.getActiveView());
        assertTrue(cascade.isEnabled());

        onEdt(() -> item("Window", "New Window").doClick());
        onEdt(() -> views[1] = AppContext.getActiveView());
        assertNotSame(views[0], views[1]);
        assertEquals("Ladder", views[1].getTitle());

        // The checks after tiling expect the two views side by side: the same height and different
        // left edges.
        onEdt(() -> item("Window", "Tile Vertically").doClick());
        assertEquals(views[0].getHeight(), views[1].getHeight());
        assertNotEquals(views[0].getX(), views[1].getX());
        // With two views open, Next Window moves activation from the newer view back to the first.
        onEdt(() -> item("Window", "Next Window").doClick());
        assertSame(views[0], AppContext.getActiveView());

        // Disposing both views must leave no active view and disable the Window actions again,
        // matching the state checked at the start.
        onEdt(() -> { views[0].dispose(); views[1].dispose(); });
        onEdt(() -> { });
        assertNull(AppContext.getActiveView());
        assertFalse(CascadeWindowsAction.getInstance().isEnabled());
    }

    @Test
    void fileNewStartsAnEmptyProjectShownInTheTitle() throws Exception {
        com.renlalio.common.model.project.AdcProject before = AppContext.getCurrentProject();
        // New replaces the current project object instead of clearing it, which assertNotSame
        // checks.
        onEdt(() -> item("File", "New").doClick());
        assertNotSame(before, AppContext.getCurrentProject());
        assertTrue(AppContext.getCurrentProject().getTasks().isEmpty());
        assertEquals("PAC IDE - Untitled", frame.getTitle());
    }

    @Test
    void editUndoAndRedoReplayQueuedEdits() throws Exception {
        // Changed by every do and undo lambda, so its value shows which steps ran.
        AtomicInteger value = new AtomicInteger();
        onEdt(() -> {
            // Two edits in one batch: after endBatch their combined effect is 1 + 10 = 11, and a
            // single Undo brings it back to 0, so the batch undoes as one step.
            CommandQueue.beginBatch();
            CommandQueue.perform(() -> value.addAndGet(1), () -> value.addAndGet(-1));
            CommandQueue.perform(() -> value.addAndGet(10), () -> value.addAndGet(-10));
            CommandQueue.endBatch();
        });
        onEdt(() -> { });
        assertEquals(11, value.get());
        AbstractButton undo = item("Edit", "Undo");
        assertTrue(undo.isEnabled());
        onEdt(undo::doClick);
        assertEquals(0, value.get());
        onEdt(() -> item("Edit", "Redo").doClick());
        assertEquals(11, value.get());

        // cancelUpdate drops the open batch; the value stays 11, so the +5 given to perform does
        // not remain applied.
        onEdt(() -> {
            CommandQueue.beginBatch();
            CommandQueue.perform(() -> value.addAndGet(5), () -> value.addAndGet(-5));
            CommandQueue.cancelUpdate();
        });
        assertEquals(11, value.get());
    }
}

/*
 * Drives the ladder editor through synthetic mouse and key events: cell selection, rung selection,
 * drag selection, drops from the instructions panel, favorites, category colours, and splitting a
 * selection at main rungs. The static helpers are shared with InstructionPropertiesTest. Each
 * helper sends one event on the event thread and then flushes, so the selection and painting have
 * settled before the test asserts. project() builds the common fixture and openLadder() opens it
 * the way a user would. Tests dispose the views they open.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

import com.jidesoft.pane.CollapsiblePane;
import com.renlalio.apps.pac.launcher.MainWindowTestBase;
import com.renlalio.apps.pac.launcher.ProjectFiles;
import com.renlalio.common.model.instruction.AdcFunctionBlock;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInst_PID;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllProgram;

class LadderEditorTest extends MainWindowTestBase {

    /** Runs what the selection left for later on the event thread. */
    static void flush() throws Exception {
        // Two round trips are made because work posted while the first one runs is queued behind
        // it and only finishes by the time the second one returns.
        onEdt(() -> { });
        onEdt(() -> { });
    }

    static void menu(String menu, String text) throws Exception {
        onEdt(() -> {
            JMenu m = find(frame.getJMenuBar(), JMenu.class, x -> x.getText().equals(menu));
            // Selecting and then deselecting the menu lets any listeners that fill the menu on
            // selection run before its items are searched; every item whose text matches is
            // clicked.
            m.setSelected(true);
            m.setSelected(false);
            for (int i = 0; i < m.getItemCount(); i++) {
                if (m.getItem(i) != null && text.equals(m.getItem(i).getText())) {
                    m.getItem(i).doClick();
                }
            }
        });
        flush();
    }

    static void mouse(Component c, int id, Point p, int modifiers, int clicks) throws Exception {
        // BUTTON1_DOWN_MASK is always added, so presses, clicks and drags all count as left-button
        // events.
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers | InputEvent.BUTTON1_DOWN_MASK,
                p.x, p.y, clicks, false, MouseEvent.BUTTON1)));
        flush();
    }

    static Point cell(LadderEditor ed, int row, int column) {
        Rectangle r = ed.getCellRect(row, column, true);
        // The point is centred across the cell and sits 6 px below its top edge.
        return new Point(r.x + r.width / 2, r.y + 6);
    }

    static void key(LadderEditor ed, int code, int modifiers) throws Exception {
        // processKeyBindings dispatches the key through the editor's input and action maps, so the
        // editor does not need focus.
        onEdt(() -> SwingUtilities.processKeyBindings(new KeyEvent(ed, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                modifiers, code, KeyEvent.CHAR_UNDEFINED)));
        flush();
    }

    /** A project whose task has a PID in column 3 of rung 1 (rows 0-2) and a function block on rung 2 (row 3). */
    static AdcTask project() {
        AdcProject p = new AdcProject();
        AdcTask task = new AdcTask("Main");
        p.getTasks().add(task);
        AppContext.setCurrentProject(p);
        task.getProgram().addEndRung();
        // The first argument is the row and the second the column. The PID takes three rows, which
        // is why the second rung starts at row 3.
        task.getProgram().insertInstruction(0, 3, new AdcInst_PID());
        task.getProgram().insertInstruction(3, 1, new AdcFunctionBlock());
        return task;
    }

    /** Opens View > Tasks and double-clicks the task. */
    static LadderEditor openLadder() throws Exception {
        menu("View", "Tasks");
        JList<?> list = find(AppContext.getActiveView().getContentPane(), JList.class, l -> true);
        Point p = list.indexToLocation(0);
        // A press followed by a click with count 2 makes the double-click that opens the task's
        // ladder view.
        mouse(list, MouseEvent.MOUSE_PRESSED, p, 0, 1);
        mouse(list, MouseEvent.MOUSE_CLICKED, p, 0, 2);
        assertEquals("Ladder - Main", AppContext.getActiveView().getTitle());
        return find(AppContext.getActiveView().getContentPane(), LadderEditor.class, e -> true);
    }

    static int pixel(LadderEditor ed, int row, int column) throws Exception {
        BufferedImage img = new BufferedImage(ed.getWidth(), ed.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> ed.paint(img.getGraphics()));
        Point p = cell(ed, row, column);
        // The image has no alpha channel; the mask drops the top byte that getRGB still returns.
        return img.getRGB(p.x, p.y) & 0xFFFFFF;
    }

    @Test
    void ladderViewSelectsCellsRowsAndBlocksByMouseAndKeyboard() throws Exception {
        AdcTask task = project();
        List<EditCommands.SelectionCommand> sent = new ArrayList<>();
        CommandDispatcher.register(EditCommands.SelectionCommand.class, ev -> sent.add((EditCommands.SelectionCommand) ev));
        LadderEditor ed = openLadder();
        assertSame(task, AppContext.getCurrentTask());
        LadderSelection sel = ed.getSelection();
        // This is the unselected colour of the cell, taken before any click, to compare against
        // later.
        int white = pixel(ed, 1, 4);

        // A click on the PID's placeholder selects the PID's column pair on all its rows, and shows it.
        mouse(ed, MouseEvent.MOUSE_PRESSED, cell(ed, 1, 4), 0, 1);
        // The values are first row, last row, first column and last column. The click on column 4
        // widens to the PID's column pair 3-4 and to all of its rows, 0-2.
        assertArrayEquals(new int[]{0, 2, 3, 4}, new int[]{sel.getFirstRow(), sel.getLastRow(), sel.getFirstColumn(), sel.getLastColumn()});
        assertNotEquals(white, pixel(ed, 1, 4));
        assertEquals(white, pixel(ed, 3, 4));
        assertSame(task, sent.get(sent.size() - 1).getSource());
        // Picking the ladder's view entry from the menu opens a second editor instance; that view
        // is disposed, and the original editor's cursor must then sit at the centre of cell (1,3).
        menu("View", "Ladder - Main");
        assertNotSame(ed, find(AppContext.getActiveView().getContentPane(), LadderEditor.class, e -> true));
        onEdt(() -> AppContext.getActiveView().dispose());
        assertEquals(ed.getCursorPoint(), new Point((int) ed.getCellRect(1, 3, true).getCenterX(), (int) ed.getCellRect(1, 3, true).getCenterY()));

        key(ed, KeyEvent.VK_DOWN, 0);
        // Down leaves the PID's rung for row 3 and keeps the column pair 3-4.
        assertArrayEquals(new int[]{3, 3, 3, 4}, new int[]{sel.getFirstRow(), sel.getLastRow(), sel.getFirstColumn(), sel.getLastColumn()});
        // Shift+Left widens the selection to column 1, where the function block sits, so the
        // selection now holds instructions.
        key(ed, KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(1, sel.getFirstColumn());
        assertTrue(sel.hasInstructions());

        // A click on the rung number selects the rung's rows; Shift+Down adds the next rung, Ctrl-click drops it again.
        mouse(ed, MouseEvent.MOUSE_PRESSED, cell(ed, 1, 0), 0, 1);
        assertEquals(Arrays.asList(0, 1, 2), new ArrayList<>(sel.getSelectedRungs()));
        key(ed, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(Arrays.asList(0, 1, 2, 3), new ArrayList<>(sel.getSelectedRungs()));
        // getSelectedRungs returns row indexes while getSelectedRungNumbers returns rung numbers:
        // rows 0-3 are rungs 0 and 1.
        assertEquals(Arrays.asList(0, 1), new ArrayList<>(sel.getSelectedRungNumbers()));
        mouse(ed, MouseEvent.MOUSE_PRESSED, cell(ed, 3, 5), InputEvent.CTRL_DOWN_MASK, 1);
        assertEquals(Arrays.asList(0, 1, 2), new ArrayList<>(sel.getSelectedRungs()));

        // Dragging from the function block to the PID selects the rectangle between them.
        mouse(ed, MouseEvent.MOUSE_PRESSED, cell(ed, 3, 1), 0, 1);
        mouse(ed, MouseEvent.MOUSE_DRAGGED, cell(ed, 2, 3), 0, 0);
        // The bounds grow to rows 0-3 and columns 1-4 so that they cover the whole PID, yet cell
        // (1,1) is left unselected. The bounds therefore are not the same as the selected set.
        assertArrayEquals(new int[]{0, 3, 1, 4}, new int[]{sel.getFirstRow(), sel.getLastRow(), sel.getFirstColumn(), sel.getLastColumn()});
        assertFalse(sel.isCellSelected(1, 1));
        assertTrue(sel.isCellSelected(0, 4));
        onEdt(() -> AppContext.getActiveView().dispose());
    }

    @Test
    void instructionPanelDropsFavoritesAndRecoloursCategories() throws Exception {
        AdcTask task = project();
        LadderEditor ed = openLadder();
        menu("View", "Instructions Panel");
        Container panel = AppContext.getActiveView().getContentPane();
        JButton pidButton = find(panel, JButton.class, b -> b.getText().equals("PID"));

        // Dragging the PID button onto column 6 of the first rung inserts a PID there, as one undoable edit.
        Transferable t = ((AdcTransferHandler) pidButton.getTransferHandler()).createTransferable(pidButton);
        AdcTransferHandler drop = (AdcTransferHandler) ed.getTransferHandler();
        AdcTransferHandler.Location at = drop.getDnDLocation(ed, new TransferHandler.DropLocation(cell(ed, 0, 6)) { });
        assertTrue(drop.canImport(ed, t, at));
        onEdt(() -> assertTrue(drop.importData(ed, t, null, at, AdcTransferHandler.Operation.COPY)));
        flush();
        AdcRllProgram program = task.getProgram();
        assertTrue(program.getRung(0).getInstruction(5) instanceof AdcInst_PID);
        // The dropped PID takes the column pair 5-6. Its third row, row 2, holds a placeholder
        // whose position is 2.
        assertEquals(2, ((AdcInst_NULL) program.getRung(2).getInstruction(5)).getPosition());
        assertEquals(Arrays.asList(0, 2, 5, 6), Arrays.asList(ed.getSelection().getFirstRow(), ed.getSelection().getLastRow(),
                ed.getSelection().getFirstColumn(), ed.getSelection().getLastColumn()));
        // One undo removes the whole PID and one redo restores it.
        onEdt(CommandQueue::undo);
        assertNull(program.getRung(0).getInstruction(5));
        onEdt(CommandQueue::redo);
        assertTrue(program.getRung(0).getInstruction(5) instanceof AdcInst_PID);

        // The button's popup adds the PID to the favorites, which the Favorites pane then shows.
        JPopupMenu popup = pidButton.getComponentPopupMenu();
        onEdt(() -> popup.show(pidButton, 0, 0));
        onEdt(() -> ((JMenuItem) popup.getComponent(0)).doClick());
        CollapsiblePane favorites = find(panel, CollapsiblePane.class, c -> "Favorites".equals(c.getName()));
        assertNotNull(find(favorites, JButton.class, b -> b.getText().equals("PID")));

        // The category pane's popup recolours the category through a colour chooser.
        CollapsiblePane process = find(panel, CollapsiblePane.class, c -> "Process Control".equals(c.getName()));
        // The colour chooser is modal, so the doClick that opens it blocks the event thread. This
        // thread polls every 100 ms, for about ten seconds, to find the chooser, pick green and
        // press OK.
        Thread chooser = new Thread(() -> {
            try {
                for (int i = 0; i < 100; i++) {
                    Thread.sleep(100);
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && "Choose Category Color".equals(((JDialog) w).getTitle())) {
                            onEdt(() -> {
                                find((JDialog) w, JColorChooser.class, c -> true).setColor(Color.GREEN);
                                find((JDialog) w, JButton.class, b -> "OK".equals(b.getText())).doClick();
                            });
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        chooser.start();
        onEdt(() -> ((JMenuItem) process.getComponentPopupMenu().getComponent(0)).doClick());
        chooser.join();
        assertEquals(Color.GREEN, ((ColorSwatchIcon) process.getIcon()).getColor());
        // Cell (0,5) holds the dropped PID, so the ladder now paints it in the category's new
        // colour.
        assertEquals(Color.GREEN.getRGB() & 0xFFFFFF, pixel(ed, 0, 5));

        File file = dir.resolve("panel.pac").toFile();
        // Saving and then reopening shows that the category colour, the favorites and the program
        // are all stored in the file.
        assertTrue(ProjectFiles.save(file));
        assertTrue(ProjectFiles.open(file));
        assertEquals(Color.GREEN, InstructionCatalog.Category.getCategory("Process Control").getColor());
        assertEquals("PID", InstructionCatalog.getFavorites().get(0).getShortCut());
        assertTrue(AppContext.getCurrentProject().getTasks().get(0).getProgram().getRung(0).getInstruction(5) instanceof AdcInst_PID);
    }

    @Test
    void selectionBlocksStopAtMainRungsAndToggleWholeInstructions() throws Exception {
        AdcProject p = new AdcProject();
        AdcTask task = new AdcTask("Main");
        p.getTasks().add(task);
        AppContext.setCurrentProject(p);
        task.getProgram().addEndRung();
        task.getProgram().insertInstruction(0, 1, new AdcFunctionBlock());
        // With the function block on row 0 and the PID on rows 1-3, the main rungs start at rows
        // 0, 1 and 4.
        task.getProgram().insertInstruction(1, 1, new AdcInst_PID());
        LadderEditor ed = openLadder();
        LadderSelection sel = ed.getSelection();
        assertEquals(Arrays.asList(0, 1, 4), task.getProgram().getMainRungIndexes());

        // Cells of rows 2-4 in column pair 5-6 split at the main rung starting at row 4.
        onEdt(() -> sel.select(2, 5));
        onEdt(() -> sel.dragSelect(cell(ed, 4, 5)));
        List<int[]> blocks = new ArrayList<>(sel.getMainRungBlocks());
        assertEquals(2, blocks.size());
        // Rows 2-3 of columns 5-6 give {2,5,2,2} and row 4 gives {4,5,1,2}. These values match
        // start row, start column, row count and column count.
        assertArrayEquals(new int[]{2, 5, 2, 2}, blocks.get(0));
        assertArrayEquals(new int[]{4, 5, 1, 2}, blocks.get(1));
        List<int[]> ranges = new ArrayList<>(sel.getMainRungCells());
        assertArrayEquals(new int[]{2, 2}, ranges.get(0));
        assertArrayEquals(new int[]{4, 1}, ranges.get(1));

        // A Ctrl-click on a PID placeholder takes the PID's cells on all three rows out of the selection.
        onEdt(() -> sel.select(0, 1));
        // Ctrl-clicking any cell of the PID toggles the whole PID, which spans rows 1-3 and
        // columns 1-2, while the function block's cell (0,1) keeps its state.
        onEdt(() -> sel.toggleSelection(cell(ed, 3, 2)));
        assertTrue(sel.isCellSelected(1, 1) && sel.isCellSelected(3, 2));
        onEdt(() -> sel.toggleSelection(cell(ed, 2, 1)));
        assertFalse(sel.isCellSelected(1, 1) || sel.isCellSelected(3, 2));
        assertTrue(sel.isCellSelected(0, 1));
        flush();
        onEdt(() -> AppContext.getActiveView().dispose());
    }
}

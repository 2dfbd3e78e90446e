/*
 * Drives the instruction properties dialog through the main window, starting from the two-rung
 * project that LadderEditorTest builds, with a PID on rows 0-2 and a function block on row 3. The
 * dialog is opened from the ladder editor's popup menu or by a double-click, and its operand combo
 * box and comment area are filled in. After OK, a refused tag, Help and Cancel, the test reads the
 * program model directly. Anything that opens a modal dialog is posted with invokeLater, so the
 * test thread stays free to poll for the dialog and answer it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.LadderEditorTest.*;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.renlalio.apps.pac.launcher.MainWindowTestBase;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;

class InstructionPropertiesTest extends MainWindowTestBase {

    /** Waits for a showing dialog that passes the test. */
    static JDialog dialog(Predicate<JDialog> test) throws Exception {
        // Polls 100 times with 50 ms between passes, so a dialog has about five seconds to appear
        // before the test fails.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w)) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    static JDialog properties() throws Exception {
        return dialog(d -> d.getTitle().endsWith("Properties"));
    }

    static void click(JDialog d, String text) {
        // invokeLater returns at once, so the caller can go on to wait for the dialog or error box
        // this click may open while that box holds the event thread.
        SwingUtilities.invokeLater(() -> find(d, JButton.class, b -> text.equals(b.getText())).doClick());
    }

    static void operand(JDialog d, String name) throws Exception {
        // Takes the first combo box found and sets its editor text, as if the tag name were typed;
        // the dialog resolves that name only when OK is pressed.
        onEdt(() -> find(d, JComboBox.class, c -> true).getEditor().setItem(name));
    }

    @Test
    void popupPropertiesApplyOperandAndCommentAsOneUndoableEdit() throws Exception {
        AdcTask task = project();
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("Loop1", AdcDataType.WORD));
        LadderEditor ed = openLadder();
        // A single press on the PID's placeholder selects the PID, so the popup's properties item
        // acts on it.
        mouse(ed, MouseEvent.MOUSE_PRESSED, cell(ed, 1, 4), 0, 1);
        JPopupMenu popup = ed.getComponentPopupMenu();
        onEdt(() -> popup.show(ed, 10, 10));
        JMenuItem item = find(popup, JMenuItem.class, i -> "Instruction Properties...".equals(i.getText()));
        SwingUtilities.invokeLater(item::doClick);
        JDialog d = properties();
        assertEquals("PID Loop Properties", d.getTitle());
        operand(d, "Loop1");
        onEdt(() -> find(d, ValueTextArea.class, a -> true).setText("Tank level"));
        click(d, "OK");
        // The model is read only after the dialog has closed, because OK applies its changes while
        // closing.
        while (d.isShowing()) {
            Thread.sleep(50);
        }
        flush();
        assertTrue(InstructionPropertiesAction.getInstance().isIdle());
        // The PID was inserted at column 3 of rung 0 by project(), so this is the instance the
        // dialog edited.
        AdcInstruction pid = task.getProgram().getRung(0).getInstruction(3);
        assertEquals("Loop1", pid.getDataOperand(0).getTagName());
        assertEquals("Tank level", pid.getComment());
        assertTrue(pid.isValid());

        // One Undo clears both the operand and the comment, which shows that OK recorded them as a
        // single edit.
        menu("Edit", "Undo");
        assertNull(pid.getDataOperand(0));
        assertNull(pid.getComment());
        onEdt(() -> AppContext.getActiveView().dispose());
    }

    @Test
    void doubleClickRefusesUnknownTagShowsHelpAndCancelChangesNothing() throws Exception {
        AdcTask task = project();
        LadderEditor ed = openLadder();
        Point p = cell(ed, 3, 1);
        // The press carries a click count of 2, and the matching MOUSE_CLICKED is posted later
        // because the double-click opens a modal dialog.
        mouse(ed, MouseEvent.MOUSE_PRESSED, p, 0, 2);
        SwingUtilities.invokeLater(() -> ed.dispatchEvent(new MouseEvent(ed, MouseEvent.MOUSE_CLICKED, 0,
                MouseEvent.BUTTON1_DOWN_MASK, p.x, p.y, 2, false, MouseEvent.BUTTON1)));
        JDialog d = properties();

        operand(d, "Nope");
        click(d, "OK");
        // The error box is told apart from the properties dialog by the JOptionPane it contains;
        // once it is closed the properties dialog must still be showing.
        JDialog error = dialog(w -> find(w, JOptionPane.class, o -> true) != null);
        assertEquals("The tag \"Nope\" does not exist.", find(error, JOptionPane.class, o -> true).getMessage());
        onEdt(error::dispose);
        flush();
        assertTrue(d.isShowing());

        click(d, "Help");
        JDialog help = dialog(w -> w.getTitle().startsWith("Help"));
        assertEquals("Help - Function block instruction", help.getTitle());
        onEdt(help::dispose);

        click(d, "Cancel");
        while (d.isShowing()) {
            Thread.sleep(50);
        }
        flush();
        // Row 3 holds the function block at column 1; after Cancel it still has no operand and so
        // stays invalid.
        AdcInstruction fb = task.getProgram().getRung(3).getInstruction(1);
        assertNull(fb.getDataOperand(0));
        assertFalse(fb.isValid());
        onEdt(() -> AppContext.getActiveView().dispose());
    }
}

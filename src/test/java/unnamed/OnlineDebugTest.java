/*
 * Drives the main window through the PLC menu's Online and Debug items and the ladder editor's
 * popup menu, and checks both what the DeviceStandIn records and what the Swing components show.
 * Before each test a new DeviceStandIn is created and PlcMonitor is given connection settings that
 * use its port. After each test the window is taken offline if still online, the PID tuning dialog
 * is hidden and the device is closed. openLadder builds a fresh project with one task and three
 * instructions, which each test then selects, right-clicks or monitors. The static helpers tag,
 * inst and popupItem are also called from the other test classes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.renlalio.apps.pac.desktop.dataview2panel.DataView2Panel;
import com.renlalio.apps.pac.launcher.MainWindowTestBase;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcFunctionBlock;
import com.renlalio.common.model.instruction.AdcInst_PID;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.core.comm.ConnectionSettings;

import standin.DeviceStandIn;

/** PLC > Online and Debug against the device stand-in, and the ladder view's debug actions. */
class OnlineDebugTest extends MainWindowTestBase {

    /**
     * Created fresh in connect and closed in disconnect; tests seed tag values on it and read back
     * what the application wrote to it.
     */
    DeviceStandIn device;

    @BeforeEach
    void connect() throws Exception {
        // The connection settings take the port from getPort rather than from the 0 passed in
        // here.
        device = new DeviceStandIn(0);
        PlcMonitor.setConnectionSettings(new ConnectionSettings(1, "127.0.0.1", device.getPort(), 3, null, false));
    }

    @AfterEach
    void disconnect() throws Exception {
        // Going offline and hiding the dialog happen before the device is closed, so the
        // application stops using the port first; the isOnline check skips goOffline for tests
        // that ended offline or never went online.
        onEdt(() -> {
            if (AppContext.isOnline()) {
                PlcMonitor.goOffline();
            }
            // getInstance returns one shared dialog, so it is hidden here to keep a dialog opened
            // by one test from still showing in the next.
            PidTuningDialog.getInstance().setVisible(false);
        });
        device.close();
    }

    /**
     * Online and Debug behave as toggles in these tests: a second click on the same item undoes
     * the first.
     */
    static void click(String text) throws Exception {
        onEdt(menuItem("PLC", text)::doClick);
    }

    /**
     * Creates an INTEGER tag, registers it in the project's tag database and returns it so it can
     * be passed straight to inst; nothing here checks for an existing tag of the same name.
     */
    static AdcTag tag(AdcProject project, String name) {
        AdcTag tag = new AdcTag(name, AdcDataType.INTEGER);
        project.getTagDatabase().addTag(tag);
        return tag;
    }

    /**
     * Appends one data operand per tag, in argument order, and returns the same instruction so the
     * call can be nested inside insertInstruction; with no tags the instruction comes back
     * unchanged.
     */
    static AdcInstruction inst(AdcInstruction inst, AdcAbstractTag... operands) {
        for (AdcAbstractTag t : operands) {
            inst.addDataOperand(new AdcDataOperand(t));
        }
        return inst;
    }

    /** Task Main: rung 1 holds two function blocks on A and B, rung 2 a PID on PID1, PV, a constant and OUT. */
    static LadderEditor openLadder() throws Exception {
        // A one-element array lets the lambda run inside onEdt hand the editor back to this
        // method.
        LadderEditor[] editor = new LadderEditor[1];
        onEdt(() -> {
            AdcProject project = new AdcProject();
            AppContext.setCurrentProject(project);
            AdcTask task = new AdcTask("Main");
            project.getTasks().add(task);
            TaskListView.openLadder(task);
            // Takes the first LadderEditor in the active view, so it relies on openLadder having
            // just made the task's view the active one.
            editor[0] = find(AppContext.getActiveView().getContentPane(), LadderEditor.class, e -> true);
            // Rung row 0 gets blocks at columns 1 and 3 and row 1 the PID at column 1; the tests
            // select and right-click these same cells, so moving them changes what the tests hit.
            editor[0].insertInstruction(0, 1, inst(new AdcFunctionBlock(), tag(project, "A")));
            editor[0].insertInstruction(0, 3, inst(new AdcFunctionBlock(), tag(project, "B")));
            // The constant 50 is an AdcConstTag and is not added to the tag database, unlike PID1,
            // PV and OUT.
            editor[0].insertInstruction(1, 1, inst(new AdcInst_PID(), tag(project, "PID1"), tag(project, "PV"), new AdcConstTag("50", AdcDataType.INTEGER), tag(project, "OUT")));
        });
        return editor[0];
    }

    /**
     * Searches the editor's component popup menu for the item whose text matches exactly;
     * TagCrossRefTest also uses it to reach the ladder actions.
     */
    static JMenuItem popupItem(LadderEditor editor, String text) {
        return find(editor.getComponentPopupMenu(), JMenuItem.class, i -> text.equals(i.getText()));
    }

    /**
     * Joins the cells of one Data View column with single spaces. For example, rows A, B, PV and
     * OUT in column 0 give "A B PV OUT", and two rows with empty values give a single space, which
     * the offline check relies on.
     */
    static String dataView(int col) throws Exception {
        StringBuilder text = new StringBuilder();
        onEdt(() -> {
            // Uses the first JTable found in DataView2Panel, whose rows are the monitored tags.
            JTable table = find(DataView2Panel.getInstance(), JTable.class, t -> true);
            for (int r = 0; r < table.getRowCount(); r++) {
                text.append(r > 0 ? " " : "").append(table.getValueAt(r, col));
            }
        });
        return text.toString();
    }

    @Test
    void onlineAndDebugGateExecuteOutputsAndClearBreakpoints() throws Exception {
        LadderEditor editor = openLadder();
        // The Execute Outputs and Clear Breakpoints buttons are found by the shared action they
        // carry rather than by text, so their enabled state and tooltip follow those actions.
        AbstractButton exec = find(AppContext.getActiveView().getContentPane(), AbstractButton.class, b -> b.getAction() == ExecuteOutputsAction.getInstance());
        AbstractButton clear = find(AppContext.getActiveView().getContentPane(), AbstractButton.class, b -> b.getAction() == ClearBreakpointsAction.getInstance());
        // Offline both buttons are disabled and the tooltip's last line gives the reason; online
        // without debugging they stay disabled, with a different reason.
        assertFalse(exec.isEnabled() || clear.isEnabled());
        assertTrue(exec.getToolTipText().endsWith("<br>Disabled while offline</html>"));

        click("Online");
        assertTrue(AppContext.isOnline());
        assertEquals(1, Environment.getRunMode());
        assertFalse(exec.isEnabled() || clear.isEnabled());
        assertTrue(clear.getToolTipText().endsWith("<br>Disabled while not debugging</html>"));

        click("Debug");
        assertEquals(2, Environment.getRunMode());
        assertTrue(exec.isEnabled() && clear.isEnabled());
        onEdt(exec::doClick);
        // Execute Outputs is checked both in the application model and on the device, so the click
        // has reached the device by the time doClick returns.
        assertTrue(ExecOutputsModel.isExecuteOutputs() && device.isExecuteOutputs());
        // A breakpoint is set directly on the device so that Clear Breakpoints has something to
        // remove; the second exec click then turns outputs back off.
        device.setBreakpoint(2);
        onEdt(clear::doClick);
        assertTrue(device.getBreakpoints().isEmpty());
        onEdt(exec::doClick);
        assertFalse(device.isExecuteOutputs());

        // Leaving Debug does not go offline: runQuery still gets an answer, and only the second
        // Online click disconnects, after which the ladder editor is still showing.
        click("Debug");
        assertFalse(AppContext.isDebugging());
        assertEquals(1, PlcMonitor.runQuery(1, new long[]{0, 0}).get(0), "the CPU runs without debugging");
        assertFalse(exec.isEnabled());
        click("Online");
        assertFalse(AppContext.isOnline());
        assertTrue(editor.isShowing());
    }

    @Test
    void monitorInDataViewListsTheTagsOfRungsAndOfAnInstructionWithTheirValues() throws Exception {
        LadderEditor editor = openLadder();
        // A is 7 and OUT is 12 on the device before going online, while B and PV read 0, which
        // gives the expected values row "7 0 0 12".
        device.setTagValue("A", "7");
        device.setTagValue("OUT", "12");
        click("Online");
        onEdt(() -> {
            // With every row selected, the item monitors all rungs, titled Rungs: 1-3, and the
            // tags come out as A, B, PV, OUT.
            editor.getSelection().selectAllRows();
            popupItem(editor, "Monitor in Data View").doClick();
        });
        assertEquals("Data View - Main - Rungs: 1-3", AppContext.getActiveView().getTitle());
        assertEquals("A B PV OUT", dataView(0));
        // Values arrive asynchronously, so the column is polled up to 50 times at 100 ms, about
        // five seconds, before the assert reports the last value seen.
        for (int i = 0; i < 50 && !dataView(1).equals("7 0 0 12"); i++) {
            Thread.sleep(100);
        }
        assertEquals("7 0 0 12", dataView(1));

        onEdt(() -> {
            // Selecting a single cell scopes the view to that instruction, titled with its type.
            editor.getSelection().select(3, 1);
            popupItem(editor, "Monitor in Data View").doClick();
        });
        assertEquals("Data View - Main - PID", AppContext.getActiveView().getTitle());
        assertEquals("PV OUT", dataView(0));
        // The second Online click goes offline; the table keeps its two rows but their values
        // become empty, so the joined column is one space.
        click("Online");
        assertEquals(" ", dataView(1), "no values offline");
    }

    @Test
    void pidTuningShowsTheParametersAndWritesChangedOnesBack() throws Exception {
        LadderEditor editor = openLadder();
        device.setTagValue("PID1.Kp", "2.5");
        onEdt(() -> {
            // Offline, PID Tuning is disabled even with the PID selected; the selection is then
            // moved to the block at (0, 1) so that the right click below lands outside it.
            editor.getSelection().select(1, 1);
            assertFalse(popupItem(editor, "PID Tuning").isEnabled(), "offline");
            editor.getSelection().select(0, 1);
        });
        click("Online");
        // A right click on the PID, outside the selection, selects it before its menu opens.
        Rectangle pid = editor.getCellRect(1, 1, true);
        // A right-button press 5 pixels inside the PID cell, flagged as a popup trigger, is
        // dispatched directly to the editor.
        onEdt(() -> editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                pid.x + 5, pid.y + 5, 1, true, MouseEvent.BUTTON3)));
        assertTrue(editor.getComponentPopupMenu().isShowing());
        onEdt(() -> popupItem(editor, "PID Tuning").doClick());
        PidTuningDialog dialog = PidTuningDialog.getInstance();
        assertTrue(dialog.isShowing());
        assertEquals("PID Tuning - PID1", dialog.getTitle());
        // The first JTextField is the one checked against the seeded Kp; the next lookup skips it
        // and changes a field showing "0" to 0.8, which the device then reports as PID1.Ki.
        JTextField kp = find(dialog.getContentPane(), JTextField.class, f -> true);
        assertEquals("2.5", kp.getText());
        onEdt(() -> {
            find(dialog.getContentPane(), JTextField.class, f -> f != kp && "0".equals(f.getText())).setText("0.8");
            find(dialog.getContentPane(), AbstractButton.class, b -> "Write".equals(b.getText())).doClick();
        });
        // Only Ki was edited, and after Write Kp still reads 2.5 on the device.
        assertEquals("0.8", device.getTagValue("PID1.Ki"));
        assertEquals("2.5", device.getTagValue("PID1.Kp"));
    }
}

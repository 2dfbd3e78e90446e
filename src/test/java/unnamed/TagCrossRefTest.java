/*
 * Exercises the Tag Cross Reference view: its hierarchical table of tags, the rows that expand to
 * show each tag's uses, and the filter toolbar's tag, task and instruction modes. It also covers
 * the ladder editor's Show in Tag Cross Reference item. The controller and its toolbar come once
 * from getInstance into static final fields, so every test works on the same objects. project
 * builds a two-task project and makes it current. rows, uses, expand, typeTagFilter, pick and
 * clear read or drive the view, and most steps are followed by flush before the next read. The
 * last test calls SearchMode and ProjectTagSearch directly.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.LadderEditorTest.*;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.jidesoft.grid.HierarchicalTable;
import com.renlalio.apps.pac.launcher.MainWindowTestBase;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcFunctionBlock;
import com.renlalio.common.model.instruction.AdcInst_PID;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;

class TagCrossRefTest extends MainWindowTestBase {

    /**
     * Static and final, so the same controller, with its table and filter toolbar, serves every
     * test in the class.
     */
    static final TagCrossRefController xref = TagCrossRefController.getInstance();
    static final TagFilterToolbar bar = xref.toolbar;

    /**
     * Adds operands by name, so a name need not be a tag in the database, as with Loop1 in the
     * second test.
     */
    static AdcInstruction inst(AdcInstruction inst, String... tags) {
        for (String t : tags) {
            inst.addDataOperand(new AdcDataOperand(t));
        }
        return inst;
    }

    /** Task Main: a function block on A and one on B in rung 1; task Aux: a PID on A and C. Tags A, B, C. */
    static AdcTask project() {
        // A is used in both tasks, B only in Main and C only in Aux, which is what the task and
        // instruction filters below rely on.
        AdcProject p = new AdcProject();
        for (String t : new String[]{"A", "B", "C"}) {
            p.getTagDatabase().addTag(new AdcTag(t, AdcDataType.WORD));
        }
        AdcTask main = new AdcTask("Main");
        AdcTask aux = new AdcTask("Aux");
        p.getTasks().add(main);
        p.getTasks().add(aux);
        main.getProgram().addEndRung();
        main.getProgram().insertInstruction(0, 1, inst(new AdcFunctionBlock(), "A"));
        main.getProgram().insertInstruction(0, 3, inst(new AdcFunctionBlock(), "B"));
        aux.getProgram().addEndRung();
        aux.getProgram().insertInstruction(0, 1, inst(new AdcInst_PID(), "A", "C"));
        AppContext.setCurrentProject(p);
        return main;
    }

    /**
     * Reads column 0, the tag name, of every top-level row and joins the names with spaces; an
     * empty table gives the empty string.
     */
    static String rows() throws Exception {
        List<String> rows = new ArrayList<>();
        onEdt(() -> {
            for (int r = 0; r < xref.table.getRowCount(); r++) {
                rows.add((String) xref.table.getValueAt(r, 0));
            }
        });
        return String.join(" ", rows);
    }

    /** The uses the expanded row shows, as "task rung instruction operand" joined by "; ". */
    static String uses(int row) {
        // Only meaningful for an expanded row, since the child table comes from the row's child
        // component.
        JTable child = find((java.awt.Container) xref.table.getChildComponentAt(row), JTable.class, t -> true);
        List<String> uses = new ArrayList<>();
        for (int r = 0; r < child.getRowCount(); r++) {
            uses.add(child.getValueAt(r, 0) + " " + child.getValueAt(r, 1) + " " + child.getValueAt(r, 2) + " " + child.getValueAt(r, 3));
        }
        return String.join("; ", uses);
    }

    static void expand(int row) throws Exception {
        // A press 4 pixels inside the name cell toggles the row, so a second expand on the same
        // row collapses it, as the first test shows.
        Rectangle cell = xref.table.getCellRect(row, 0, false);
        mouse(xref.table, MouseEvent.MOUSE_PRESSED, new java.awt.Point(cell.x + 4, cell.y + 4), 0, 1);
    }

    static void typeTagFilter(String text) throws Exception {
        onEdt(() -> {
            bar.filterEditor.setText(text);
            // After the text is set, each key listener of the editor is called directly with a
            // released Enter key.
            KeyEvent enter = new KeyEvent(bar.filterEditor, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener l : bar.filterEditor.getKeyListeners()) {
                l.keyReleased(enter);
            }
        });
        flush();
    }

    /**
     * The mode toggle is clicked and flushed before the item is selected, because the combo's
     * items follow the mode: tags in tag mode, tasks and instruction types in the others.
     */
    static void pick(ToggleButton mode, String item) throws Exception {
        onEdt(mode::doClick);
        flush();
        onEdt(() -> bar.filterCombo.setSelectedItem(item));
        flush();
    }

    static void clear() throws Exception {
        // Presses the toolbar button that carries ClearSearchAction; the test then expects all
        // tags, tag mode and an enabled combo.
        onEdt(() -> find(bar, ToolbarButton.class, b -> b.getAction() == ClearSearchAction.getInstance()).doClick());
        flush();
    }

    @Test
    void viewListsTagsExpandsToUsesAndFiltersByTagTaskAndInstruction() throws Exception {
        project();
        menu("View", "Tag Cross Reference");
        // The controller itself is the view's content pane, so xref and the shown view are the
        // same object.
        assertSame(xref, AppContext.getActiveView().getContentPane());
        assertEquals("A B C", rows());
        expand(0);
        // Each use reads task, rung number, instruction and operand; A is used by Main's block and
        // by Aux's PID.
        assertEquals("Main 1 FB A; Aux 1 PID A", uses(0));
        expand(0);
        assertNull(xref.table.getChildComponentAt(0));

        // The lowercase b still finds tag B, so this filter ignores case.
        typeTagFilter("b");
        assertEquals("B", rows());
        clear();
        assertEquals("A B C", rows());
        assertTrue(bar.isTagMode() && bar.filterCombo.isEnabled());
        onEdt(() -> find(bar, ToolbarButton.class, b -> b.getAction() == HelpAction.getInstance()).doClick());
        // The help dialog is found with a helper from InstructionPropertiesTest and disposed so
        // that later dialog lookups do not find it.
        JDialog help = InstructionPropertiesTest.dialog(d -> d.getTitle().startsWith("Help"));
        assertEquals("Help - Tag cross reference", help.getTitle());
        onEdt(help::dispose);

        // Task mode with Aux keeps only the tags used there, A and C, and expanding A shows just
        // its Aux use.
        pick(bar.taskToggle, "Aux");
        assertEquals("A C", rows());
        expand(0);
        assertEquals("Aux 1 PID A", uses(0));
        clear();
        // Instruction mode with FB keeps A and B; the toggles act as one group, so tagToggle is no
        // longer selected.
        pick(bar.instToggle, "FB");
        assertEquals("A B", rows());
        assertTrue(bar.instToggle.isSelected() && !bar.tagToggle.isSelected() && bar.filterCombo.isEnabled());

        JMenuItem[] items = {null, null};
        onEdt(() -> {
            items[0] = find(xref.table.getComponentPopupMenu(), JMenuItem.class, i -> "Expand All".equals(i.getText()));
            items[1] = find(xref.table.getComponentPopupMenu(), JMenuItem.class, i -> "Collapse All".equals(i.getText()));
            items[0].doClick();
        });
        // Expand All opens every row, and under the FB filter each row lists only its Main use.
        assertEquals("Main 1 FB A", uses(0));
        assertEquals("Main 1 FB B", uses(1));
        onEdt(items[1]::doClick);
        assertNull(xref.table.getChildComponentAt(0));
        assertNull(xref.table.getChildComponentAt(1));

        // A tag added to the project is listed when the view is activated, if it matches the tag filter.
        clear();
        // P matches none of A, B or C, so the table is empty before Pump is added straight to the
        // tag database.
        typeTagFilter("P");
        assertEquals("", rows());
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("Pump", AdcDataType.WORD));
        // Switching to Tasks and back activates the cross reference again, and only then is Pump
        // listed; it is also appended as the combo's last item.
        menu("View", "Tasks");
        menu("View", "Tag Cross Reference");
        flush();
        assertEquals("Pump", rows());
        assertEquals("Pump", bar.filterCombo.getItemAt(bar.filterCombo.getItemCount() - 1));
    }

    @Test
    void showInTagCrossReferenceListsTheTagsOfTheRungsOrOfTheInstruction() throws Exception {
        AdcTask main = project();
        onEdt(() -> TaskListView.openLadder(main));
        LadderEditor ed = find(AppContext.getActiveView().getContentPane(), LadderEditor.class, e -> true);
        // A press on cell (0, 0) selects the whole rung, so the view is titled Rung: 1 and lists
        // both of the rung's tags.
        mouse(ed, MouseEvent.MOUSE_PRESSED, cell(ed, 0, 0), 0, 1);
        onEdt(() -> OnlineDebugTest.popupItem(ed, "Show in Tag Cross Reference").doClick());
        flush();
        assertEquals("Tag Cross Reference - Main - Rung: 1", AppContext.getActiveView().getTitle());
        assertEquals("A B", rows());

        onEdt(() -> {
            // Selecting the block at (0, 3) narrows the view to that one instruction, titled with
            // its type FB.
            ed.getSelection().select(0, 3);
            OnlineDebugTest.popupItem(ed, "Show in Tag Cross Reference").doClick();
        });
        flush();
        assertEquals("Tag Cross Reference - Main - FB", AppContext.getActiveView().getTitle());
        assertEquals("B", rows());

        // An array element operand gives its array tag.
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcArrayTag("Temps", AdcDataType.INTEGER));
        // Temps(2) is element 2 of the array, and Loop1 is no tag in the project and is not
        // listed, which leaves Temps alone.
        main.getProgram().insertInstruction(1, 1, inst(new AdcInst_PID(), "Loop1", "Temps(2)"));
        onEdt(() -> {
            ed.getSelection().select(1, 1);
            OnlineDebugTest.popupItem(ed, "Show in Tag Cross Reference").doClick();
        });
        flush();
        assertEquals("Tag Cross Reference - Main - PID", AppContext.getActiveView().getTitle());
        assertEquals("Temps", rows());
    }

    @Test
    void searchMatchesMembersAndRefreshesOnlyWhenAsked() {
        // With the last flag true, W:3 and Arr(2) count as uses of W and Arr; with it false W:3
        // does not; AB never matches A, because a different name is not a member.
        assertTrue(SearchMode.DEFAULT.matches("W:3", "W", true));
        assertTrue(SearchMode.DEFAULT.matches("Arr(2)", "Arr", true));
        assertFalse(SearchMode.DEFAULT.matches("AB", "A", true));
        assertFalse(SearchMode.DEFAULT.matches("W:3", "W", false));

        AdcTask main = project();
        // Built from the current project; the first search scans it, and later searches reuse that
        // scan until setAutoRefresh(true).
        ProjectTagSearch search = new ProjectTagSearch(AppContext.getCurrentProject(), true);
        // Two uses of A: Main's block and Aux's PID.
        assertEquals(2, search.search("A", SearchMode.DEFAULT).size());
        main.getProgram().insertInstruction(1, 1, inst(new AdcFunctionBlock(), "A:1"));
        assertEquals(2, search.search("A", SearchMode.DEFAULT).size(), "kept from the first scan");
        search.setAutoRefresh(true);
        // With auto refresh on, the new A:1 operand becomes a third use of A, and a search for A:1
        // itself finds only that one.
        assertEquals(3, search.search("A", SearchMode.DEFAULT).size());
        assertEquals(1, search.search("A:1", SearchMode.DEFAULT).size());
    }
}

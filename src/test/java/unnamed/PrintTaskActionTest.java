/*
 * Prints a generated 40-rung ladder task through File > Print... into a PostScript file and
 * checks, page by page, which texts landed where. task builds the fixture. print opens the task's
 * ladder, answers the options dialog and the file chooser by polling Window.getWindows from the
 * test thread, then reads the file back into a list of printed strings per page. pageOf and
 * assertEveryPageHeadedAndEveryRungPrinted query those lists. Clicks that open a modal dialog are
 * queued with invokeLater, and other steps use invokeAndWait, so the test thread is never stuck
 * waiting on a dialog it has to answer.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renlalio.apps.pac.launcher.MainWindowTestBase;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcFunctionBlock;
import com.renlalio.common.model.instruction.AdcInst_PID;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllProgram;

class PrintTaskActionTest extends MainWindowTestBase {

    /**
     * A temporary directory shared by the whole class; each print call names its file from the
     * layout and the number of options switched off.
     */
    @TempDir
    static Path dir;

    /**
     * Sets operand 0 to a tag given by name, so the printed rung carries that name as text.
     */
    static AdcInstruction block(AdcInstruction inst, String tag) {
        inst.setDataOperand(0, new AdcDataOperand(tag));
        return inst;
    }

    /**
     * 40 rungs: the first holds twelve blocks side by side, wider than a page; rung 6 a PID over
     * three rows; the last a comment taller than a page.
     */
    static AdcTask task() {
        AdcTask task = new AdcTask("Conveyor");
        task.setComment("Moves parts to the packer.");
        AdcRllProgram program = task.getProgram();
        program.addEndRung();
        // Twelve blocks at columns 1, 3, ... 23 make rung 1 wider than a page; the last one,
        // Wide_11, is what the paged layout moves to a strip page.
        for (int i = 0; i < 12; i++) {
            program.insertInstruction(0, 1 + 2 * i, block(new AdcFunctionBlock(), "Wide_" + i));
        }
        // Each pass inserts at the last row index; r = 5 gives the PID Loop_1, printed in rung 6,
        // and every other r gives Tag_r in rung r + 1, which is the mapping the assert helper
        // checks.
        for (int r = 1; r < 40; r++) {
            int row = program.getRungs().size() - 1;
            program.insertInstruction(row, 1, r == 5 ? block(new AdcInst_PID(), "Loop_1") : block(new AdcFunctionBlock(), "Tag_" + r));
        }
        // The rung just before the end rung, rung 40, gets an 80-line comment, so its number 40 is
        // printed on two pages.
        program.getRung(program.getRungs().size() - 2).setComment("Line\n".repeat(80));
        return task;
    }

    /**
     * Polls every 100 ms, up to 100 times (about ten seconds), for a showing JDialog that contains
     * a component of the given class, and fails naming that class if none appears.
     */
    static JDialog dialog(Class<? extends Component> holding) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && find((JDialog) w, holding, c -> true) != null) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with " + holding.getSimpleName());
    }

    /**
     * Prints the task through File > Print in the layout named, with the options named switched
     * off and no printer installed, and returns the texts printed on each page of the PostScript file.
     */
    static List<List<String>> print(AdcTask task, String layout, String... off) throws Exception {
        // For example, Paged0.ps or Wrapped1.ps; repeat calls with the same layout and count
        // overwrite the same file.
        File out = dir.resolve(layout + off.length + ".ps").toFile();
        SwingUtilities.invokeAndWait(() -> TaskListView.openLadder(task));
        JMenuItem item = menuItem("File", "Print...");
        assertTrue(item.isEnabled());
        // Queued with invokeLater because the click opens a modal options dialog, which
        // invokeAndWait would wait on until it closed.
        SwingUtilities.invokeLater(item::doClick);
        JDialog options = dialog(javax.swing.JRadioButton.class);
        SwingUtilities.invokeAndWait(() -> {
            // The layout is matched by text prefix and each option by exact text; clicking an
            // option toggles it, so naming one twice would switch it back on.
            find(options, AbstractButton.class, b -> b.getText().startsWith(layout)).doClick();
            for (String option : off) {
                find(options, AbstractButton.class, b -> b.getText().equals(option)).doClick();
            }
            find(options, AbstractButton.class, b -> b.getText().equals("OK")).doClick();
        });
        JFileChooser chooser = find(dialog(JFileChooser.class), JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(out);
            chooser.approveSelection();
        });
        // The ladder view opened at the start is disposed, so the next print call opens its own.
        SwingUtilities.invokeAndWait(() -> AppContext.getActiveView().dispose());
        // ISO-8859-1 maps every byte to one char, so the file can be scanned as text without
        // decoding errors.
        String ps = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        List<List<String>> pages = new ArrayList<>();
        // The text before the first page marker is the prolog; it becomes element 0, which the
        // subList on return drops.
        for (String page : ps.split("%%Page: ")) {
            List<String> texts = new ArrayList<>();
            // Each match is a hex string followed by three numbers and the S operator; its hex
            // pairs are turned back into bytes, one printed string per match.
            Matcher m = Pattern.compile("<([0-9a-f]+)> [-\\d.]+ [-\\d.]+ [-\\d.]+ S").matcher(page);
            while (m.find()) {
                byte[] bytes = new byte[m.group(1).length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(m.group(1).substring(2 * i, 2 * i + 2), 16);
                }
                texts.add(new String(bytes, StandardCharsets.ISO_8859_1));
            }
            pages.add(texts);
        }
        return pages.subList(1, pages.size());
    }

    /**
     * Returns the index of the first page holding exactly this string, or -1; contains compares
     * whole strings, so "1" does not match "10".
     */
    static int pageOf(List<List<String>> pages, String text) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each page must carry the task header and a "Page i of n" footer where n is the page count,
     * and each rung number 1 to 40, along with its instruction text, must be printed somewhere;
     * rung 1 is checked by Wide_11, its far right end.
     */
    static void assertEveryPageHeadedAndEveryRungPrinted(List<List<String>> pages) {
        for (int i = 0; i < pages.size(); i++) {
            assertTrue(pages.get(i).contains("Task: Conveyor"), "header of page " + (i + 1));
            assertTrue(pages.get(i).contains("Page " + (i + 1) + " of " + pages.size()), "footer of page " + (i + 1));
        }
        for (int r = 1; r <= 40; r++) {
            assertNotEquals(-1, pageOf(pages, String.valueOf(r)), "rung " + r);
            assertNotEquals(-1, pageOf(pages, r == 6 ? "Loop_1" : r == 1 ? "Wide_11" : "Tag_" + (r - 1)), "instruction of rung " + r);
        }
    }

    @Test
    void filePrintPrintsTheActiveTaskPagedOrWrapped() throws Exception {
        List<List<String>> paged = print(task(), "Paged");
        assertEveryPageHeadedAndEveryRungPrinted(paged);
        // The wide rung is cut into strips: its right end is on a page of its own, without the rung numbers.
        int strip = pageOf(paged, "Wide_11");
        assertNotEquals(pageOf(paged, "Wide_0"), strip);
        // contains compares whole strings, so this checks only that no string "1" is printed on
        // the strip page.
        assertFalse(paged.get(strip).contains("1"));
        assertTrue(paged.get(0).contains("Moves parts to the packer."));
        // The rung taller than a page goes on over the next band.
        assertEquals(2, paged.stream().filter(p -> p.contains("40")).count());

        List<List<String>> wrapped = print(task(), "Wrapped");
        assertEveryPageHeadedAndEveryRungPrinted(wrapped);
        // The wide rung is wrapped down the first page.
        assertEquals(0, pageOf(wrapped, "Wide_0"));
        assertEquals(0, pageOf(wrapped, "Wide_11"));
        // Wrapping keeps the wide rung on page 0 instead of adding strip pages, so the print has
        // fewer pages.
        assertTrue(wrapped.size() < paged.size());
        assertEquals(2, wrapped.stream().filter(p -> p.contains("40")).count());
    }

    @Test
    void printWithTheTaskCommentOffHoldsNoTaskComment() throws Exception {
        // Both layouts run with the same option switched off, and the layout name is the message
        // that tells which one failed.
        for (String layout : new String[]{"Paged", "Wrapped"}) {
            List<List<String>> pages = print(task(), layout, "Print task comment");
            assertEveryPageHeadedAndEveryRungPrinted(pages);
            assertTrue(pages.stream().flatMap(List::stream).noneMatch(t -> t.contains("packer")), layout);
        }
    }
}

/*
 * Checks that project files round-trip through ProjectFiles. A sample project is saved with and
 * without compression and read back. An older XML layout must yield the same content. A file with
 * another root element is refused with a dialog while the current project stays. The collection
 * adapter's grouping of empty entries is checked directly. No main window is built; ProjectFiles
 * and AppContext hold the current file and project, so each test first sets the project it needs.
 */
package com.renlalio.apps.pac.launcher;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.common.model.XmlDataModel;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.core.xml.CollectionMapAdapter;

import unnamed.AppContext;
import unnamed.AppSettings;

class ProjectFilesTest {

    @TempDir
    Path dir;

    /**
     * Builds the content that both the round trip and the old-format test compare against, with a
     * null task in the middle whose empty slot must survive saving.
     */
    static AdcProject sample() {
        AdcProject p = new AdcProject();
        p.setProjectName("Line 1");
        AdcTask main = new AdcTask("Main");
        main.setComment("Start conveyor");
        p.getTasks().addAll(Arrays.asList(main, null, new AdcTask("Alarms")));
        AdcTag motor = new AdcTag("Motor", AdcDataType.BOOLEAN);
        motor.setEditValue(new AdcDataType(AdcDataType.BOOLEAN, "1"));
        p.getTagDatabase().addTag(motor);
        p.getTagDatabase().addTag(new AdcArrayTag("Speeds", AdcDataType.INTEGER));
        p.getDataViewRows().add(new DataViewRow(motor));
        return p;
    }

    static void assertSample(AdcProject p) {
        assertEquals("Line 1", p.getProjectName());
        assertEquals(3, p.getTasks().size());
        assertEquals("Start conveyor", p.getTasks().get(0).getComment());
        assertEquals("Alarms", p.getTasks().get(2).getTaskName());
        assertEquals("1", p.getTagDatabase().findTag("Motor").getEditValue().getValue());
        assertTrue(p.getTagDatabase().findTag("Speeds") instanceof AdcArrayTag);
        assertEquals(AdcDataType.INTEGER, p.getTagDatabase().findTag("Speeds").getDataType());
        // The data-view row must refer to the very tag object in the database, so on load the row
        // is linked to the tag rather than given its own copy.
        assertSame(p.getTagDatabase().findTag("Motor"), p.getDataViewRows().get(0).getProjTag());
    }

    @Test
    void savedProjectOpensWithTheSameContentPlainAndCompressed() throws Exception {
        // The compress preference decides how save writes the file, so it is set before each pass.
        for (boolean compress : new boolean[]{true, false}) {
            AppSettings.getPreferences().set("project.compress", compress);
            AppContext.setCurrentProject(sample());
            File file = dir.resolve("line" + compress + ".pac").toFile();
            assertTrue(ProjectFiles.save(file));
            // Only compressed files begin with HEADER, and plain ones must not, which comparing
            // the match with compress checks in both passes.
            byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), ProjectFiles.HEADER.length);
            assertEquals(compress, Arrays.equals(ProjectFiles.HEADER, head));

            // newProject empties the current project first, so a successful open shows the data
            // came from the file.
            ProjectFiles.newProject();
            assertTrue(AppContext.getCurrentProject().getTasks().isEmpty());
            assertTrue(ProjectFiles.open(file));
            assertSample(AppContext.getCurrentProject());
            assertNull(AppContext.getCurrentProject().getTasks().get(1));
            assertEquals(file, ProjectFiles.getCurrentFile());
        }
    }

    @Test
    void olderFileIsReadThroughTheCastorMapping() throws Exception {
        File file = dir.resolve("old.pac").toFile();
        // The old layout uses its own element names for tasks, tags, the data view and the row's
        // edit value, plus an extra retired element; reading it must still pass every sample
        // check.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
                + "<project version=\"1.5.0.0\" name=\"Line 1\"><task name=\"Main\"><comment>Start conveyor</comment></task>"
                + "<task name=\"Spare\"/><task name=\"Alarms\"/><tags><tag name=\"Motor\" type=\"1\"/><array-tag name=\"Speeds\" type=\"18\"/></tags>"
                + "<data-view><row tag=\"Motor\"><edit-value type=\"1\" value=\"1\"/></row></data-view><retired/></project>")
                .getBytes(StandardCharsets.ISO_8859_1));
        assertTrue(ProjectFiles.open(file));
        assertSample(AppContext.getCurrentProject());
    }

    @Test
    void fileThatIsNoProjectIsReportedAndTheProjectStays() throws Exception {
        AdcProject current = sample();
        AppContext.setCurrentProject(current);
        File file = dir.resolve("notes.pac").toFile();
        Files.writeString(file.toPath(), "<?xml version=\"1.0\"?><notes version=\"2.1.0.0\">hello</notes>");
        String[] reported = new String[1];
        // The report dialog is closed from a separate thread so that open, which does not return
        // until it is gone, can finish. The thread polls about every 100 ms for up to 100 rounds,
        // records the showing dialog's title and disposes it.
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 100 && reported[0] == null; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        reported[0] = ((JDialog) w).getTitle();
                        w.dispose();
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.start();
        assertFalse(ProjectFiles.open(file));
        // Waits for the closer so that reported is read only after it has finished.
        closer.join();
        assertEquals("Open Project", reported[0]);
        assertSame(current, AppContext.getCurrentProject());
    }

    @Test
    void collectionsCollapseRunsOfEmptyEntries() throws Exception {
        AdcTag deleted = new AdcTag("Old", AdcDataType.BOOLEAN);
        deleted.setDeleted(true);
        // A deleted tag and a null in a row collapse into one null wrapper with count 2, so five
        // entries become four items: a, two empties, b, one empty. Unmarshal expands them back,
        // with the deleted tag read as null.
        List<Object> list = new ArrayList<>(Arrays.asList("a", deleted, null, "b", null));
        XmlDataModel.CollectionWrapper wrapper = (XmlDataModel.CollectionWrapper) new CollectionMapAdapter().marshal(list);
        assertEquals(4, wrapper.getItem().size());
        assertEquals(2, ((XmlDataModel.NullWrapper) wrapper.getItem().get(1)).getCount());
        assertEquals(Arrays.asList("a", null, null, "b", null), new CollectionMapAdapter().unmarshal(wrapper));
    }
}

package com.renlalio.apps.pac.desktop.htmleditor;

import static com.renlalio.apps.pac.desktop.htmleditor.HmiEditorTest.find;
import static com.renlalio.apps.pac.desktop.htmleditor.HmiEditorTest.onEdt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renlalio.apps.pac.launcher.Launcher;
import com.renlalio.apps.pac.launcher.ProjectFiles;
import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.HMI;

import unnamed.AppContext;
import unnamed.ConfigAction;
import unnamed.ConfigDialog;
import unnamed.EditorSettings;
import unnamed.GadgetCatalog.GadgetType;
import unnamed.GadgetFactory;
import unnamed.ObjectIdsAction;
import unnamed.PreviewAction;

class HmiSettingsExportTest {

    static JFrame frame;
    static HTMLEditorContent content;

    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        onEdt(() -> {
            frame = Launcher.createMainFrame();
            frame.setVisible(true);
        });
    }

    @AfterAll
    static void stop() throws Exception {
        onEdt(() -> {
            for (javax.swing.JInternalFrame view : AppContext.getDesktop().getAllFrames()) {
                view.dispose();
            }
            frame.dispose();
        });
    }

    /** A new project in the HMI editor, drawn with a black dotted grid at half opacity. */
    @BeforeEach
    void open() throws Exception {
        onEdt(() -> {
            ProjectFiles.newProject();
            EditorSettings.setShowGrid(true);
            EditorSettings.setGridStyle("Dots");
            EditorSettings.setGridSize(16);
            EditorSettings.setGridOpacity(50);
            EditorSettings.setGridColor(Color.BLACK);
            HTMLEditorContent.setScale(1.0);
            menuItem("View", "HMI Editor").doClick();
            content = HTMLEditorContent.getInstance();
            content.setGridColor(Color.BLACK);
            content.setGridPointSize(1);
        });
    }

    @Test
    void settingsDialogChangesTheCanvasAsOneUndoableStep() throws Exception {
        assertGrey(gridPoint());
        ConfigDialog dialog = openDialog(ConfigAction.class, ConfigDialog.class);
        try {
            onEdt(() -> {
                select(dialog, "Red");
                select(dialog, "100%");
                button(dialog, "Apply").doClick();
            });
            assertTrue(dialog.isShowing());
            assertEquals(Color.RED.getRGB(), gridPoint());
            onEdt(() -> {
                find(dialog, JCheckBox.class, b -> "Show Grid".equals(b.getText())).setSelected(false);
                button(dialog, "OK").doClick();
            });
            assertFalse(dialog.isShowing());
            assertEquals(Color.WHITE.getRGB(), gridPoint());
        } finally {
            onEdt(dialog::dispose);
        }
        onEdt(() -> menuItem("Edit", "Undo").doClick());
        assertEquals(Color.RED.getRGB(), gridPoint());
        onEdt(() -> menuItem("Edit", "Undo").doClick());
        assertGrey(gridPoint());
        assertEquals(Color.BLACK, EditorSettings.getGridColor());
    }

    @Test
    void previewAndObjectIdsToggleFromTheToolbar() throws Exception {
        onEdt(() -> content.addGadget(new Point(32, 48), GadgetType.SHAPES_CIRCLE, true, null));
        AbstractButton preview = toolbarButton(PreviewAction.class);
        onEdt(preview::doClick);
        assertTrue(content.isPreview());
        assertTrue(content.getSelectedGadgets().isEmpty());
        assertEquals(Color.WHITE.getRGB(), gridPoint());
        onEdt(preview::doClick);
        assertFalse(content.isPreview());
        assertGrey(gridPoint());

        AbstractButton ids = toolbarButton(ObjectIdsAction.class);
        int[] plain = canvas();
        onEdt(ids::doClick);
        assertTrue(content.showObjectIds());
        assertNotEquals(java.util.Arrays.toString(plain), java.util.Arrays.toString(canvas()));
        onEdt(ids::doClick);
        assertFalse(content.showObjectIds());
        assertArrayEquals(plain, canvas());
    }

    @Test
    void exportWritesEachPageWithMatchingElementAndScriptIds() throws Exception {
        HMI hmi = AppContext.getCurrentProject().getHmiData().getGroup(0);
        Editor first = hmi.getEditor(0);
        Editor second = new Editor("Page 2");
        hmi.getEditors().add(second);
        for (GadgetType type : new GadgetType[] {GadgetType.SHAPES_CIRCLE, GadgetType.BUTTON_PUSH, GadgetType.ENTRY_NUMERICAL}) {
            first.addGadget(GadgetFactory.createGadget(type, new Point(10, 10)));
        }
        for (GadgetType type : new GadgetType[] {GadgetType.SHAPES_RECTANGLE, GadgetType.SHAPES_TRIANGLE, GadgetType.INDICATORS_PROGRESSBAR,
            GadgetType.SHAPES_CIRCLE}) {
            second.addGadget(GadgetFactory.createGadget(type, new Point(20, 20)));
        }

        JFileChooser chooser = openDialog(() -> menuItem("File", "Export HMI...").doClick(), JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(dir.toFile());
            chooser.approveSelection();
        });
        onEdt(() -> { });
        try (ZipFile pack = new ZipFile(dir.resolve("project.adhmi").toFile())) {
            assertEquals(2, pack.stream().filter(e -> e.getName().endsWith(".html")).count());
            String page1 = new String(pack.getInputStream(pack.getEntry("HMI_1/Page_1.html")).readAllBytes(), StandardCharsets.UTF_8);
            String page2 = new String(pack.getInputStream(pack.getEntry("HMI_1/Page_2.html")).readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(Set.of("circleDiv3", "pushBtnDiv2", "dataEntryDiv1", "keyboardDiv1"), ids(page1, "id=[\"']([^\"']+)"));
            assertEquals(ids(page1, "id=[\"']([^\"']+)"), ids(page1, "new \\w+\\(\\s*'([^']+)'"));
            assertEquals(Set.of("squareDiv4", "triangleDiv3", "progressBarDiv2", "circleDiv1"), ids(page2, "new \\w+\\(\\s*'([^']+)'"));
            assertEquals(ids(page2, "id=[\"']([^\"']+)"), ids(page2, "new \\w+\\(\\s*'([^']+)'"));
            assertTrue(page2.indexOf("circleDiv1") < page2.indexOf("squareDiv4"));
        }
        assertTrue(new File(dir.toFile(), "hmi/HMI_1/Page_2.html").isFile());
    }

    static Set<String> ids(String html, String regex) {
        Set<String> ids = new TreeSet<String>();
        Matcher m = Pattern.compile(regex).matcher(html);
        while (m.find()) {
            ids.add(m.group(1));
        }
        return ids;
    }

    static void assertGrey(int rgb) {
        Color c = new Color(rgb);
        assertTrue(c.getRed() > 100 && c.getRed() < 160 && c.getRed() == c.getGreen() && c.getGreen() == c.getBlue(), c.toString());
    }

    /** The colour of the canvas at a grid point no gadget covers. */
    static int gridPoint() throws Exception {
        return canvas()[320 * 1200 + 320];
    }

    static int[] canvas() throws Exception {
        BufferedImage image = new BufferedImage(1200, 1000, BufferedImage.TYPE_INT_RGB);
        onEdt(() -> {
            Component view = content.getActivePage().getViewport().getView();
            view.setSize(1200, 1000);
            view.paint(image.getGraphics());
        });
        return image.getRGB(0, 0, 1200, 1000, null, 0, 1200);
    }

    static AbstractButton toolbarButton(Class<?> action) {
        return find(content, AbstractButton.class, b -> action.isInstance(b.getAction()));
    }

    static <T extends Component> T openDialog(Class<?> action, Class<T> type) throws Exception {
        return openDialog(() -> toolbarButton(action).doClick(), type);
    }

    /** Starts the click that opens a modal dialog and waits for the dialog's component. */
    static <T extends Component> T openDialog(Runnable click, Class<T> type) throws Exception {
        SwingUtilities.invokeLater(click);
        AtomicReference<T> found = new AtomicReference<T>();
        for (int i = 0; i < 100 && found.get() == null; i++) {
            Thread.sleep(50);
            onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && found.get() == null) {
                        found.set(type.isInstance(w) ? type.cast(w) : find(w, type, c -> true));
                    }
                }
            });
        }
        assertNotNull(found.get());
        return found.get();
    }

    static void select(Container dialog, String item) {
        JComboBox<?> box = find(dialog, JComboBox.class, b -> {
            for (int i = 0; i < b.getItemCount(); i++) {
                if (item.equals(String.valueOf(b.getItemAt(i)))) {
                    b.setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        });
        assertNotNull(box, item);
    }

    static AbstractButton button(Container c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static JMenuItem menuItem(String menu, String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu m = frame.getJMenuBar().getMenu(i);
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
                if (m.getItem(j) != null && text.equals(m.getItem(j).getText())) {
                    return m.getItem(j);
                }
            }
        }
        throw new AssertionError(menu + " > " + text);
    }
}

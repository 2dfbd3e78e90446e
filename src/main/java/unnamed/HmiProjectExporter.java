/*
 * Exports a project's HMI pages for the HMI devices. Each page of each group becomes an HTML page,
 * <group>/<page>.html, whose body holds every gadget's element and module script, written with the
 * same index; the page scripts (tagcode/ of the install directory, when it is there) and the
 * gadgets' images (images/) sit beside the group folders, as the pages' "../" paths expect. The
 * pages are written into the project's HMI folder, the folder "hmi" beside the file named by the
 * project's HMI path, and that folder is packed (zip) into that file, project.adhmi.
 * File > Export HMI does the same into a chosen folder.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;

public class HmiProjectExporter {

    public static final String PACK_NAME = "project.adhmi";
    public static final String HMI_FOLDER = "hmi";

    /** File > Export HMI: the current project's pages and their pack, into a chosen folder. */
    public static final ToolbarAction EXPORT = new ToolbarAction("Export HMI...") {
        @Override
        public void performAction(ActionEvent e) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setDialogTitle("Export HMI");
            if (chooser.showDialog(ButtonMenuHelper.getMainFrame(), "Export") == JFileChooser.APPROVE_OPTION) {
                File pack = new HmiProjectExporter().exportTo(AppContext.getCurrentProject(), chooser.getSelectedFile());
                if (pack == null) {
                    JOptionPane.showMessageDialog(ButtonMenuHelper.getMainFrame(), "The HMI pages could not be written to "
                            + chooser.getSelectedFile(), "Export HMI", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    };

    /**
     * Writes the project's pages into its HMI folder and packs them into the file named by its HMI
     * path. Gives the pack, or null when it could not be written (the error is logged).
     */
    public File export(AdcProject prj) {
        File pack = new File(prj.getHMIPathName());
        File folder = new File(pack.getAbsoluteFile().getParentFile(), HMI_FOLDER);
        try {
            writePages(prj, folder);
            pack(folder.toPath(), pack);
            return pack;
        } catch (IOException | RuntimeException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Exports into the folder: its hmi folder and its project.adhmi. The project's HMI path is
     * set only around the export.
     */
    public File exportTo(AdcProject prj, File folder) {
        String before = prj.getHMIPathName();
        prj.setHMIPathName(new File(folder, PACK_NAME).getPath());
        try {
            return export(prj);
        } finally {
            prj.setHMIPathName(before);
        }
    }

    /**
     * Writes every page of every group into the folder (emptied first), with the page scripts and
     * the images the gadgets show.
     */
    public void writePages(AdcProject prj, File folder) throws IOException {
        delete(folder.toPath());
        Path images = folder.toPath().resolve("images");
        Files.createDirectories(images);
        for (HMI hmi : prj.getHmiData().getHMIs()) {
            Path group = folder.toPath().resolve(BaseGadget.formatForURL(hmi.getName()));
            Files.createDirectories(group);
            for (Editor page : hmi.getEditors()) {
                Files.write(group.resolve(BaseGadget.formatForURL(page.getName()) + ".html"),
                        pageHtml(hmi, page).getBytes(StandardCharsets.UTF_8));
                for (BaseGadget gadget : page.getGadgets()) {
                    for (String name : gadget.getImageNames()) {
                        File image = new File(name);
                        if (image.isFile()) {
                            Files.copy(image.toPath(), images.resolve(image.getName()), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
        Path scripts = new File(AdcSystem.getInstallDirectory(), "tagcode").toPath();
        if (Files.isDirectory(scripts)) {
            copy(scripts, folder.toPath().resolve("tagcode"));
        }
    }

    /**
     * The HTML page of a page of the group: its background and size, and for each gadget, front
     * first, its element and its script under the index 1, 2, ..., the front gadget at the highest
     * z-index.
     */
    public String pageHtml(HMI hmi, Editor page) {
        Dimension panelSize = new Dimension(hmi.getWidth(), hmi.getHeight());
        StringBuffer body = new StringBuffer();
        StringBuffer scripts = new StringBuffer();
        List<BaseGadget> gadgets = page.getGadgets();
        for (int i = 0; i < gadgets.size(); i++) {
            BaseGadget gadget = gadgets.get(i);
            GadgetData d = gadget.getGadgetData();
            gadget.appendDiv(body, i + 1, gadgets.size() - i);
            body.append('\n');
            gadget.appendScript(scripts, new Rectangle2D.Double(d.getLocationX(), d.getLocationY(), d.getWidth(), d.getHeight()),
                    i + 1, panelSize);
            scripts.append('\n');
        }
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>" + escapeHtml(page.getName()) + "</title>\n"
                + "</head>\n<body style='margin: 0; position: relative; width: " + panelSize.width + "px; height: "
                + panelSize.height + "px; background-color: " + page.getBackGroundColorInHex() + ";'>\n"
                + body + scripts + "</body>\n</html>\n";
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Packs the files under the folder into the zip file, by their paths below the folder.
     */
    static void pack(Path folder, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target);
                ZipOutputStream zip = new ZipOutputStream(out);
                Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(Path folder) throws IOException {
        if (!Files.exists(folder)) {
            return;
        }
        try (Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files.sorted((a, b) -> b.compareTo(a))::iterator) {
                Files.delete(file);
            }
        }
    }
}

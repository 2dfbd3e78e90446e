/*
 * File > New, Open, Save and Save As of the main window. Projects are written through
 * XmlFileAccess, deflated behind HEADER unless the setting "project.compress" is false, and read
 * back in either form; a file older than the JAXB format is read through the Castor mapping. The
 * main window's title shows the project's file.
 */
package com.renlalio.apps.pac.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.core.xml.XmlFileAccess;

import unnamed.AppContext;
import unnamed.AppSettings;
import unnamed.ButtonMenuHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialogs;

/**
 * Holds the shared state of the file commands in the static field currentFile, which every action
 * and the window title read; the four actions at the end wrap the static methods, and a successful
 * open or save is the only place where currentFile is set to a file.
 */
public class ProjectFiles {

    /** Leading bytes of a compressed project file. */
    public static final byte[] HEADER = {'A', 'D', 'C', 'P', 'R', 'J', 0, 1};
    /**
     * Used by the chooser's filter and, on save only, appended to a chosen name that has no dot.
     */
    public static final String EXTENSION = "pac";

    /**
     * Null while the project has never been saved or opened; SAVE then goes through SAVE_AS, the
     * title falls back to the project name, and the chooser opens in its default folder.
     */
    private static File currentFile;

    private ProjectFiles() {
    }

    public static File getCurrentFile() {
        return currentFile;
    }

    /**
     * Clearing currentFile here makes the next Save ask for a file instead of overwriting the file
     * of the former project.
     */
    public static void newProject() {
        AppContext.setCurrentProject(new AdcProject());
        currentFile = null;
        updateTitle();
    }

    /**
     * Opens the project file; a file that holds no project is reported and the current project
     * stays.
     */
    public static boolean open(File file) {
        // The file's own version is set globally before the load and set back to the current
        // version as soon as the load returns, whether or not it produced a project.
        AdcSystem.setVersionId(readVersion(file));
        XmlFileAccess access = XmlFileAccess.getInstance(AdcSystem.getSystemPath1());
        // A missing accessor and a file that does not load both leave loaded null or not a
        // project, so they end in the same error below.
        Object loaded = access == null ? null : access.loadFileWithHeader(file.getPath(), HEADER);
        AdcSystem.setVersionId(AdcSystem.CURRENT_VERSION);
        if (!(loaded instanceof AdcProject)) {
            MessageDialogs.showError(ButtonMenuHelper.getMainFrame(), file.getName() + " is not a project file or cannot be read.", "Open Project");
            return false;
        }
        // The project, currentFile and the title change only after a successful load, so a failed
        // open keeps the former project and its file.
        AppContext.setCurrentProject((AdcProject) loaded);
        currentFile = file;
        updateTitle();
        return true;
    }

    public static boolean save(File file) {
        // Compression is on unless the setting is explicitly false; a null header makes the file
        // plain XML, which open and readVersion still accept.
        boolean compress = AppSettings.getPreferences().getBoolean("project.compress", true);
        if (!XmlFileAccess.getDefault().saveFileWithHeader(AppContext.getCurrentProject(), file.getPath(), compress ? HEADER : null)) {
            MessageDialogs.showError(ButtonMenuHelper.getMainFrame(), "The project could not be saved to " + file.getName() + ".", "Save Project");
            return false;
        }
        // After Save As this file becomes the target of later plain saves; on failure the former
        // target stays.
        currentFile = file;
        updateTitle();
        return true;
    }

    /**
     * The version attribute of the file's root element, or null when it has none or cannot be
     * read.
     */
    static AdcVersionId readVersion(File file) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            // The mark lets reset rewind to byte 0 when the first eight bytes are not the header;
            // for example, a plain file beginning with an XML declaration does not match, so
            // parsing starts from its first byte, and a file shorter than eight bytes is also
            // rewound.
            in.mark(HEADER.length);
            byte[] head = new byte[HEADER.length];
            boolean compressed = in.read(head) == HEADER.length && Arrays.equals(head, HEADER);
            if (!compressed) {
                in.reset();
            }
            // When the header matched, only the bytes after it are inflated, because the header
            // itself is not part of the deflated data.
            XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(compressed ? new InflaterInputStream(in) : in);
            // nextTag skips the prolog, whitespace and comments up to the root start element,
            // whose unqualified version attribute is read; any failure, including an unknown
            // version text, is logged and gives null.
            reader.nextTag();
            return AdcVersionId.valueOf(reader.getAttributeValue(null, "version"));
        } catch (Exception e) {
            ErrorLogger.log(ErrorLogger.WARNING, "No version in " + file + ": " + e);
            return null;
        }
    }

    private static void updateTitle() {
        if (ButtonMenuHelper.getMainFrame() != null) {
            // An unsaved project is titled by its project name, a saved or opened one by its file
            // name.
            ButtonMenuHelper.getMainFrame().setTitle(Launcher.TITLE + " - " + (currentFile == null ? AppContext.getCurrentProject().getProjectName() : currentFile.getName()));
        }
    }

    private static File choose(boolean forSave) {
        JFileChooser chooser = new JFileChooser(currentFile == null ? null : currentFile.getParentFile());
        chooser.setFileFilter(new FileNameExtensionFilter("Projects (*." + EXTENSION + ")", EXTENSION));
        int result = forSave ? chooser.showSaveDialog(ButtonMenuHelper.getMainFrame()) : chooser.showOpenDialog(ButtonMenuHelper.getMainFrame());
        File file = result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
        // Only for saving, a name without any dot gets the extension, so "plant" becomes
        // "plant.pac" while "plant.v2" is kept as typed; a cancelled dialog gives null.
        return file != null && forSave && !file.getName().contains(".") ? new File(file.getPath() + "." + EXTENSION) : file;
    }

    /**
     * A key of 0 means no accelerator; any other key code is bound with Ctrl held.
     */
    static Action createAction(String name, int key, final Runnable run) {
        Action action = new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                run.run();
            }
        };
        if (key != 0) {
            action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK));
        }
        return action;
    }

    /**
     * Ctrl+N replaces the current project at once, without asking about unsaved changes.
     */
    public static final Action NEW = createAction("New", KeyEvent.VK_N, ProjectFiles::newProject);
    /**
     * Cancelling the chooser does nothing; open's result is not needed here because open shows its
     * own error.
     */
    public static final Action OPEN = createAction("Open...", KeyEvent.VK_O, () -> {
        File file = choose(false);
        if (file != null) {
            open(file);
        }
    });
    public static final Action SAVE_AS = createAction("Save As...", 0, () -> {
        File file = choose(true);
        if (file != null) {
            save(file);
        }
    });
    /**
     * Ctrl+S writes to the current file, or for a project never saved runs Save As, whose action
     * ignores the null event.
     */
    public static final Action SAVE = createAction("Save", KeyEvent.VK_S, () -> {
        if (currentFile != null) {
            save(currentFile);
        } else {
            SAVE_AS.actionPerformed(null);
        }
    });
}

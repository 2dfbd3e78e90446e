/*
 * Runs the HMI page editor: one instance for the program, holding the editor content, the HMI
 * project being edited (with the page open in the editor) and the editor's preferences. It opens the
 * "HMI Editor" view.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import java.awt.event.ActionEvent;

import javax.swing.JInternalFrame;

import unnamed.AppContext;
import unnamed.AppSettings;
import unnamed.ToolbarAction;

public class HTMLEditorManager {

    public static final String VIEW_TITLE = "HMI Editor";

    private static final HTMLEditorManager instance = new HTMLEditorManager();

    /** View > HMI Editor. */
    public static final ToolbarAction SHOW = new ToolbarAction(VIEW_TITLE) {
        @Override
        public void performAction(ActionEvent e) {
            instance.showEditor();
        }
    };

    private final HmiProject currentProject = new HmiProject();
    private final Preferences preferences = new Preferences();

    private HTMLEditorManager() {
    }

    public static HTMLEditorManager getInstance() {
        return instance;
    }

    public HmiProject getCurrentProject() {
        return currentProject;
    }

    public HTMLEditorContent getContent() {
        return HTMLEditorContent.getInstance();
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * Brings the HMI Editor view forward, opening it when it is not open.
     */
    public JInternalFrame showEditor() {
        HTMLEditorContent content = getContent();
        for (JInternalFrame frame : AppContext.getDesktop().getAllFrames()) {
            if (frame.getContentPane() == content) {
                frame.toFront();
                try {
                    frame.setSelected(true);
                } catch (java.beans.PropertyVetoException e) {
                    unnamed.ErrorLogger.log(e);
                }
                return frame;
            }
        }
        return AppContext.openView(VIEW_TITLE, () -> content);
    }

    /**
     * The HMI project being edited and the page open in the editor.
     */
    public static class HmiProject {

        private String activePageName;

        public String getActivePageName() {
            return activePageName;
        }

        public void setActivePageName(String activePageName) {
            this.activePageName = activePageName;
        }
    }

    /**
     * The editor's choices kept in the application settings.
     */
    public static class Preferences {

        private static final String REMEMBER_CHOICE = "hmi.tagMapping.rememberChoice";

        /**
         * Whether the tag mapping dialog keeps the structure chosen last.
         */
        public boolean getRememberChoice() {
            return AppSettings.getPreferences().getBoolean(REMEMBER_CHOICE, false);
        }

        public void setRememberChoice(boolean remember) {
            AppSettings.getPreferences().set(REMEMBER_CHOICE, remember);
        }
    }
}

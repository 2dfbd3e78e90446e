/*
 * Runs the HMI page editor: one instance for the program, holding the HMI project being edited.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

public class HTMLEditorManager {

    private static final HTMLEditorManager instance = new HTMLEditorManager();

    private final HmiProject currentProject = new HmiProject();

    private HTMLEditorManager() {
    }

    public static HTMLEditorManager getInstance() {
        return instance;
    }

    public HmiProject getCurrentProject() {
        return currentProject;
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
}

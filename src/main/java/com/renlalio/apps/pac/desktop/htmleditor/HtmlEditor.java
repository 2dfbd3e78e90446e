/*
 * Another name the editor's parts use for the HMI editor content: getInstance gives the one
 * HTMLEditorContent.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

public final class HtmlEditor {

    private HtmlEditor() {
    }

    public static HTMLEditorContent getInstance() {
        return HTMLEditorContent.getInstance();
    }
}

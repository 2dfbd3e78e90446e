/*
 * The content of the HMI page editor. Its zoom factor is shared by every page and every gadget
 * painted on them.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

public class HTMLEditorContent {

    private static double scale = 1.0;

    public static double getScale() {
        return scale;
    }

    public static void setScale(double newScale) {
        scale = newScale;
    }
}

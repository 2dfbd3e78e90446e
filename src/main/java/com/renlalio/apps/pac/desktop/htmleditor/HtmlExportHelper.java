/*
 * Writes the parts of the gadgets' page scripts that many gadgets share: the visibility and touch
 * bindings and the state applied after rendering, the write tags and tag maps of the page
 * objects, the label style and the navigation link maps, and the escaping of the tag ids, texts
 * and image names put into script strings. Each part addresses the page object named varPrefix
 * followed by the gadget's index; a binding to a tag subscribes the object to it through the
 * page's Updater.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import com.renlalio.common.model.hmi.GadgetData;

import unnamed.BaseGadget;
import unnamed.TypeCompatibility;

public class HtmlExportHelper {

    private HtmlExportHelper() {
    }

    /**
     * Binds the object's visibility to the gadget's visibility tag, if it has one: the object shows
     * while the tag is in the chosen state.
     */
    public static void appendVisibilityScript(StringBuffer sb, BaseGadget gadget, String jsClass, String varPrefix, int index) {
        GadgetData gd = gadget.getGadgetData();
        appendStateBinding(sb, varPrefix + index, "visible", gd.getVisibleTag(), gd.getVisibleState());
    }

    /**
     * Binds whether the object takes touches to the gadget's touch tag, if it has one.
     */
    public static void appendTouchScript(StringBuffer sb, BaseGadget gadget, String jsClass, String varPrefix, int index) {
        GadgetData gd = gadget.getGadgetData();
        appendStateBinding(sb, varPrefix + index, "touch", gd.getTouchTag(), gd.getTouchState());
    }

    private static void appendStateBinding(StringBuffer sb, String var, String name, String tag, boolean state) {
        if (tag != null && !tag.isEmpty()) {
            sb.append(var + "." + name + "Tag = '" + escapeText(tag) + "';");
            sb.append(var + "." + name + "State = " + state + ";");
            sb.append("Updater.subscribe(" + var + "." + name + "Callback, ['" + escapeText(tag) + "']);");
        }
    }

    /**
     * After render: hides the object of a gadget set not visible and stops touches on one set not
     * touchable.
     */
    public static void appendPostRender(StringBuffer sb, BaseGadget gadget, String varPrefix, int index) {
        GadgetData gd = gadget.getGadgetData();
        if (!gd.isVisible()) {
            sb.append(varPrefix + index + ".setVisible(false);");
        }
        if (!gd.isTouchable()) {
            sb.append(varPrefix + index + ".setTouchable(false);");
        }
    }

    /**
     * The tags the object writes to: the gadget's write tags, in order.
     */
    public static void appendTagSetup(String varPrefix, StringBuffer sb, int index, BaseGadget gadget) {
        sb.append(varPrefix + index + ".writeTags = [");
        for (String tag : gadget.getWriteTags()) {
            sb.append("'" + escapeText(tag) + "',");
        }
        sb.append("];");
    }

    /**
     * The entries of a tag map literal for one kind of the gadget's tags: mode 1 its write tags,
     * 2 its indicator tags, 3 its status read tags. With withDataType each tag maps to the code of
     * its data type, else to null until its first value comes.
     */
    public static void appendTagMapEntries(StringBuffer sb, BaseGadget gadget, boolean withDataType, int mode) {
        String[] tags = mode == 1 ? gadget.getWriteTags() : mode == 2 ? gadget.getIndicatorTags() : gadget.getStatusReadTags();
        for (String tag : tags) {
            sb.append("['" + escapeText(tag) + "', " + (withDataType ? String.valueOf(TypeCompatibility.lookupTag(tag).getDataType()) : "null")
                    + "],");
        }
    }

    /**
     * The entries of a tag map literal that gives each tag its place in the list, from 0.
     */
    public static void appendTagEntries(StringBuffer sb, String[] tags) {
        for (int i = 0; i < tags.length; i++) {
            sb.append("['" + escapeText(tags[i]) + "', " + i + "],");
        }
    }

    /**
     * The style of the object's label (its on/off text): font, size fitted to the page, colour,
     * weight, slant and alignment.
     */
    public static void appendLabelStyle(StringBuffer sb, String var, BaseGadget gadget, int panelHeight) {
        GadgetData gd = gadget.getGadgetData();
        int size = gd.isAutoOnFontSize() ? (int) gadget.getAutoFontSize(1.0) : gd.getOnTextFontSize();
        sb.append(var + ".labelFontName = '" + escapeText(gd.getOnTextFontName()) + "';");
        sb.append(var + ".labelFontSize = " + Math.min(size, panelHeight) + ";");
        sb.append(var + ".labelColor = '" + gd.getOnTextColorInHEX() + "';");
        sb.append(var + ".labelBold = " + gd.getBold() + ";");
        sb.append(var + ".labelItalic = " + gd.getItalic() + ";");
        sb.append(var + ".labelHorizontalAlign = '" + escapeText(gd.getOnHorizFontAlignment()) + "';");
        sb.append(var + ".labelVerticalAlign = '" + escapeText(gd.getOnVertFontAlignment()) + "';");
    }

    /**
     * The body of an object literal that maps each linked page's name to its page file.
     */
    public static void appendLinkMap(StringBuffer sb, String[] links) {
        for (String link : links) {
            sb.append("'" + escapeText(link) + "': '" + BaseGadget.formatForURL(link) + ".html',");
        }
    }

    /**
     * The page path of an image the page ships in its images folder, for a quoted script string;
     * empty for no image.
     */
    public static String escapeImageName(String imageName) {
        if (imageName == null || imageName.isEmpty()) {
            return "";
        }
        String fileName = imageName.substring(Math.max(imageName.lastIndexOf('/'), imageName.lastIndexOf('\\')) + 1);
        return "../images/" + escapeText(fileName);
    }

    /**
     * The text for a quoted script string: quotes, backslashes, control characters, line
     * separators and the HTML characters < > & are written as \\u escapes, so the text can end
     * neither the string nor the script element. No text gives an empty string.
     */
    public static String escapeText(String text) {
        StringBuilder out = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
        }
        return out.toString();
    }
}

/*
 * The base of the gadgets placed on HMI pages. A gadget keeps its settings in a GadgetData, which
 * is saved with the project, and lists the properties the property sheet offers for it. It binds
 * tags through its port, paints its design-time preview at a zoom factor, and writes its part of
 * an exported page: one HTML element and one module script that builds the page object on that
 * element, both named from the same index.
 */
package unnamed;

import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

public abstract class BaseGadget extends JComponent {

    public static final String TIME_STYLE = "Time";
    public static final String DATE_STYLE = "Date";
    public static final String DATE_TIME_STYLE = "Date & Time";
    /** Progress option under which the bar runs up to a set maximum. */
    public static final String MAX_PERCENT_OPTION = "Maximum Value";

    /** Share of the gadget's height an automatic font size takes. */
    private static final double AUTO_FONT_RATIO = 0.6;

    protected GadgetCatalog.GadgetType descriptor;
    protected GadgetData gadgetData = new GadgetData();
    protected List<GadgetProperty> supportedProperties = new ArrayList<GadgetProperty>();
    protected boolean keepAspectRatio;
    protected boolean showTagLabel = true;
    protected boolean bordered = true;
    protected boolean desktopOnly;
    protected boolean paintDefaultBackground = true;
    protected boolean usesStyles;
    protected String[] styleNames = new String[0];
    protected WidgetStyleMetrics widgetStyle;
    /** While the editor turns the gadget, rotationAngle is painted in place of the stored rotation. */
    protected boolean rotating;
    protected int rotationAngle;
    /** The folder of the page scripts (tagcode) under the install directory. */
    protected String scriptRootPath = AdcSystem.getInstallDirectory() + "/tagcode/";
    /** Put before the support folder of another gadget type whose page scripts a gadget uses. */
    protected String rockerPrefix = "";

    protected BaseGadget() {
        this(new Point(), null);
    }

    protected BaseGadget(Point location, GadgetCatalog.GadgetType type) {
        descriptor = type;
        gadgetData.setLocationX(location.x);
        gadgetData.setLocationY(location.y);
        keepAspectRatio = type != null && type.getKeepProportional();
    }

    public GadgetData getGadgetData() {
        return gadgetData;
    }

    public GadgetCatalog.GadgetType getGadgetType() {
        return descriptor;
    }

    // --- Tags

    public abstract GadgetPort getPort();

    /**
     * Whether a tag of the data type may be bound to the gadget.
     */
    public boolean checkPort(int dataType) {
        return getPort().accepts(dataType);
    }

    public String[] getTagNames() {
        return collectTagNames(getPort());
    }

    public String[] getIndicatorTagNames() {
        return getTagNames();
    }

    protected String[] collectTagNames(GadgetPort port) {
        return collectTagNames(port, false);
    }

    /**
     * The tags bound to the gadget (status read, indicator and write tags, each once) whose data
     * type the port accepts; with all, every bound tag whatever its type. Without a port, none.
     */
    protected String[] collectTagNames(GadgetPort port, boolean all) {
        Set<String> names = new LinkedHashSet<String>();
        if (port != null) {
            for (String[] tags : new String[][] {getStatusReadTags(), getIndicatorTags(), getWriteTags()}) {
                for (String tag : tags) {
                    if (all || port.accepts(TypeCompatibility.lookupTag(tag).getDataType())) {
                        names.add(tag);
                    }
                }
            }
        }
        return names.toArray(new String[0]);
    }

    public String[] getStatusReadTags() {
        return gadgetData.getSelectedStatusReadTagList();
    }

    public String[] getIndicatorTags() {
        return gadgetData.getSelectedTagList();
    }

    public String[] getWriteTags() {
        return gadgetData.getSelectedWriteTagList();
    }

    public String[] getNotifyTags() {
        return gadgetData.getNotifyTagList();
    }

    public String[] getHandshakeTags() {
        return gadgetData.getHandshakeTagList();
    }

    public boolean isSingleValued() {
        return false;
    }

    // --- Size and text

    protected void setDefaultSize(Dimension size) {
        gadgetData.setWidth(size.width);
        gadgetData.setHeight(size.height);
    }

    /**
     * The gadget's place and size on its page, unscaled.
     */
    @Override
    public Rectangle getBounds() {
        return new Rectangle(gadgetData.getLocationX(), gadgetData.getLocationY(), gadgetData.getWidth(), gadgetData.getHeight());
    }

    public int getFontSize() {
        return gadgetData.getFontSize();
    }

    /**
     * The automatic font size in the editor: a share of the gadget's height at the zoom.
     */
    public double getAutoFontSize(double zoom) {
        return gadgetData.getHeight() * zoom * AUTO_FONT_RATIO;
    }

    /**
     * The font size written to the page: the automatic or the stored size, no larger than the
     * page dimension it is measured against.
     */
    public int scaleFontSize(int panelDimension) {
        int size = gadgetData.isAutoFontSize() ? (int) getAutoFontSize(1.0) : gadgetData.getFontSize();
        return Math.min(size, panelDimension);
    }

    /**
     * The baseline start that centres the text in the bounds.
     */
    protected Point getCenteredTextPosition(Rectangle bounds, FontMetrics fm, String text) {
        return new Point(bounds.x + (bounds.width - fm.stringWidth(text)) / 2,
                bounds.y + (bounds.height - fm.getHeight()) / 2 + fm.getAscent());
    }

    /**
     * The baseline start of the text centred vertically and placed across by the justify option
     * (Left, Right, else centred), with a small margin.
     */
    protected Point calculateTextPosition(Rectangle bounds, FontMetrics fm, String text) {
        Point position = getCenteredTextPosition(bounds, fm, text);
        int margin = fm.charWidth(' ');
        if ("Left".equals(gadgetData.getJustifyOption())) {
            position.x = bounds.x + margin;
        } else if ("Right".equals(gadgetData.getJustifyOption())) {
            position.x = bounds.x + bounds.width - margin - fm.stringWidth(text);
        }
        return position;
    }

    /**
     * The offset of the tag label's baseline above the gadget, unscaled.
     */
    public double getLabelOffset() {
        return -12;
    }

    // --- Painting

    public abstract void paintGadget(Graphics2D g2d, Rectangle bounds, double zoom);

    /**
     * Paints the gadget on a page canvas at the scale, with its first tag (or its name, when ids
     * are shown) as a label above it, and returns the scaled bounds it painted in.
     */
    public Rectangle paintGadget(Graphics g, double scale, boolean showIds) {
        Rectangle bounds = new Rectangle((int) (gadgetData.getLocationX() * scale), (int) (gadgetData.getLocationY() * scale),
                (int) (gadgetData.getWidth() * scale), (int) (gadgetData.getHeight() * scale));
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            paintGadget(g2d, bounds, scale);
            String[] tags = getTagNames();
            String label = showIds ? getName() : (showTagLabel && tags.length > 0 ? tags[0] : null);
            if (label != null) {
                g2d.setColor(Color.BLACK);
                g2d.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, (int) (11 * scale)));
                g2d.drawString(label, bounds.x, bounds.y + (int) (getLabelOffset() * scale));
            }
        } finally {
            g2d.dispose();
        }
        return bounds;
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
        repaint();
    }

    public void setRotation(int angle) {
        rotationAngle = angle;
        repaint();
    }

    /**
     * The default look: the background (when the gadget paints one), the editor image and a thin
     * border (for bordered gadgets).
     */
    protected void paintDefault(Graphics2D g2d, Rectangle bounds, double zoom) {
        paintWithBackground(g2d, bounds, zoom, paintDefaultBackground ? gadgetData.getColorBackground() : null);
    }

    protected void paintWithBackground(Graphics2D g2d, Rectangle bounds, double zoom, Color background) {
        if (background != null) {
            g2d.setColor(background);
            g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        g2d.drawImage(getEditorImage(), bounds.x, bounds.y, bounds.width, bounds.height, this);
        if (bordered) {
            g2d.setStroke(new BasicStroke(1));
            g2d.setColor(Color.GRAY);
            g2d.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        }
    }

    /**
     * The editor image of the chosen style (the foreground option) when the gadget has styles,
     * else the sketch image of its type.
     */
    protected Image getEditorImage() {
        StyleData style = widgetStyle == null ? null : widgetStyle.getStyles().get(gadgetData.getForegroundOption());
        if (style != null) {
            return ImageLoader.load(style.getEditorURL());
        }
        return descriptor == null ? null : descriptor.getImage();
    }

    /**
     * Paints a frame: its content colour, a ribbon along the top with the label, and the border.
     */
    protected void drawFrame(Graphics2D g2d, Rectangle bounds, double zoom) {
        if ("Color".equals(gadgetData.getFrameBackgroundType())) {
            g2d.setColor(gadgetData.getColorFrameBackground());
            g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        int ribbonHeight = Math.min(bounds.height, (int) (20 * zoom));
        g2d.setColor(gadgetData.getColorRibbon());
        g2d.fillRect(bounds.x, bounds.y, bounds.width, ribbonHeight);
        g2d.setColor(gadgetData.getColorFont());
        g2d.setFont(new Font(gadgetData.getFontName(), Font.BOLD, Math.max(1, (int) (ribbonHeight * AUTO_FONT_RATIO))));
        Point text = getCenteredTextPosition(new Rectangle(bounds.x, bounds.y, bounds.width, ribbonHeight), g2d.getFontMetrics(),
                gadgetData.getLabel());
        g2d.drawString(gadgetData.getLabel(), text.x, text.y);
        if (!"None".equals(gadgetData.getBorderStyle())) {
            g2d.setStroke(new BasicStroke(Math.max(1, (int) (gadgetData.getBorderThickness() * zoom))));
            g2d.setColor(gadgetData.getColorBorder());
            g2d.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        }
    }

    // --- Page export

    /**
     * Writes the module script that builds the gadget's page object on the element appendDiv
     * writes for the same index.
     */
    protected abstract void appendScript(StringBuffer sb, Rectangle2D.Double bounds, int index, Dimension panelSize);

    /**
     * Writes the gadget's page element at the z-index.
     */
    protected abstract void appendDiv(StringBuffer sb, int index, int zIndex);

    public String getSupportFileFolder() {
        return descriptor == null ? "" : descriptor.getSupportFileFolder();
    }

    private String getScriptFolder() {
        return getSupportFileFolder().replaceAll("^/+|/+$", "") + "/";
    }

    /**
     * The page script module of the gadget's page class, relative to the folder above the page:
     * the script named after the last folder of its support files, such as
     * tagcode/shapes/circle/circle.js.
     */
    public String getScriptModulePath() {
        String folder = getScriptFolder();
        return "tagcode/" + folder + new File(folder).getName() + ".js";
    }

    /**
     * The classic scripts the page object needs, loaded before it: the .js files in the lib folder
     * of its support files, relative to the folder above the page.
     */
    public String[] getScriptLibraries() {
        String folder = getScriptFolder() + "lib/";
        String[] files = new File(scriptRootPath + folder).list((dir, name) -> name.endsWith(".js"));
        if (files == null) {
            return new String[0];
        }
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            files[i] = "tagcode/" + folder + files[i];
        }
        return files;
    }

    /**
     * The images the exported page needs besides the page scripts.
     */
    public List<String> getImageNames() {
        return new ArrayList<String>();
    }

    public boolean hasHyperlink() {
        return gadgetData.getForwardPageURL() != null && !gadgetData.getForwardPageURL().isEmpty();
    }

    /**
     * The file name (without .html) of the exported page of that name.
     */
    public static String formatForURL(String pageName) {
        return pageName == null ? "" : pageName.trim().replaceAll("[^A-Za-z0-9_-]", "_");
    }

    public String[] getNavigationLinks() {
        return gadgetData.getNavigationLinks();
    }
}

/*
 * The base of the gadgets placed on HMI pages. A gadget keeps its settings in a GadgetData, which
 * is saved with the project, and lists the properties the property sheet offers for it. It binds
 * tags through its port, paints its design-time preview at a zoom factor, and writes its part of
 * an exported page: one HTML element and one module script that builds the page object on that
 * element, both named from the same index. On a page canvas it is selected, hit, dragged (with the
 * other selected gadgets, each move one undoable edit) and turned by its rotate handle.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.undo.AbstractUndoableEdit;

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
        if (type != null) {
            gadgetData.setGadgetType(type.name());
        }
        gadgetData.setLocationX(location.x);
        gadgetData.setLocationY(location.y);
        keepAspectRatio = type != null && type.getKeepProportional();
    }

    public GadgetData getGadgetData() {
        return gadgetData;
    }

    /**
     * Puts the gadget on the data (read from a project or pasted), which keeps its type's name.
     */
    public void setGadgetData(GadgetData data) {
        gadgetData = data;
        if (descriptor != null) {
            data.setGadgetType(descriptor.name());
        }
    }

    public List<GadgetProperty> getPropertyTypes() {
        return supportedProperties;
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
            String label = showIds ? getObjectId() : (showTagLabel && tags.length > 0 ? tags[0] : null);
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
     * The editor image chosen for the gadget, else that of the chosen style (the foreground option)
     * when the gadget has styles, else the sketch image of its type.
     */
    protected Image getEditorImage() {
        if (!gadgetData.getEditorImageName().isEmpty()) {
            return ImageLoader.load(gadgetData.getEditorImageName());
        }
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

    /**
     * The gadget's id on the exported page: the element its page object is built on (the first
     * one its script names, else the first one written), at its place on the page, front first,
     * from 1.
     */
    public String getObjectId() {
        StringBuffer sb = new StringBuffer();
        int index = gadgetData.getZOrder() + 1;
        appendScript(sb, new Rectangle2D.Double(), index, new Dimension());
        Matcher m = Pattern.compile("new \\w+\\(\\s*'([^']+)'|getElementById\\('([^']+)'").matcher(sb);
        if (m.find()) {
            return m.group(1) != null ? m.group(1) : m.group(2);
        }
        sb.setLength(0);
        appendDiv(sb, index, 0);
        m = Pattern.compile("id=[\"']([^\"']+)").matcher(sb);
        return m.find() ? m.group(1) : String.valueOf(index);
    }

    public String[] getNavigationLinks() {
        return gadgetData.getNavigationLinks();
    }

    // --- On the page canvas

    /** Distance of the rotate handle above the gadget and its radius, in screen pixels. */
    private static final int ROTATE_HANDLE_OFFSET = 18;
    private static final int ROTATE_HANDLE_RADIUS = 5;

    /** The display options the property sheet writes to the gadget data. */
    public final DisplaySettings displaySettings = new DisplaySettings();

    private boolean selected;
    private boolean dragging;
    private Point pressPoint;
    private final Map<BaseGadget, Point> dragStart = new LinkedHashMap<BaseGadget, Point>();

    /**
     * The unscaled page point of a point on the canvas at the editor's zoom.
     */
    public static Point toUnscaledPoint(int x, int y) {
        double scale = HTMLEditorContent.getScale();
        return new Point((int) Math.round(x / scale), (int) Math.round(y / scale));
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Selects the gadget; the page tree and the property sheet follow.
     */
    public void select() {
        setSelected(true);
        HTMLEditorContent.fireSelectionChanged();
    }

    public void deselect() {
        setSelected(false);
        HTMLEditorContent.fireSelectionChanged();
    }

    /**
     * Selects the gadget for a selection made elsewhere (the page tree), which is not told again.
     */
    public void prepareForSelection() {
        setSelected(true);
    }

    /**
     * Selects or deselects the gadget without telling anyone; a selected gadget is framed in the
     * selection colour.
     */
    public void setSelected(boolean value) {
        selected = value;
        setBorder(value ? new GadgetSelectionBorder(EditorSettings.getSelectionColor(), 0) : null);
    }

    /**
     * The gadget is drawn by the page canvas, which is repainted.
     */
    @Override
    public void repaint() {
        HTMLEditorContent.repaintPages();
    }

    public boolean isClickInside(int x, int y) {
        return getBounds().contains(x, y);
    }

    public boolean hitTest(Point p) {
        return isClickInside(p.x, p.y);
    }

    public boolean isRotatable() {
        return supportedProperties.contains(GadgetProperty.GADGET_ROTATION);
    }

    /**
     * Whether the unscaled point is on the rotate handle drawn above the selected gadget.
     */
    public boolean isOnRotateHandle(int x, int y) {
        double scale = HTMLEditorContent.getScale();
        Rectangle b = getBounds();
        double cx = b.getCenterX();
        double cy = b.y - ROTATE_HANDLE_OFFSET / scale;
        return Math.hypot(x - cx, y - cy) <= (ROTATE_HANDLE_RADIUS + 2) / scale;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Starts a move: keeps where the gadgets of the page that are not locked are.
     */
    public void handleMousePressed(MouseEvent me) {
        pressPoint = toUnscaledPoint(me.getX(), me.getY());
        dragStart.clear();
        for (BaseGadget g : HTMLEditorContent.getInstance().getGadgetList()) {
            if (!g.getGadgetData().getLockMoveResize()) {
                dragStart.put(g, new Point(g.gadgetData.getLocationX(), g.gadgetData.getLocationY()));
            }
        }
        dragging = true;
    }

    /**
     * Moves this gadget and the other selected ones by the distance dragged, this one snapped to
     * the grid when snapping is on.
     */
    public void handleMouseDragged(MouseEvent me) {
        if (!dragging || pressPoint == null) {
            return;
        }
        Point p = toUnscaledPoint(me.getX(), me.getY());
        int dx = p.x - pressPoint.x;
        int dy = p.y - pressPoint.y;
        Point own = dragStart.get(this);
        if (own != null && EditorSettings.isSnapToGrid()) {
            int grid = Math.max(1, EditorSettings.getGridSize());
            dx = Math.round((own.x + dx) / (float) grid) * grid - own.x;
            dy = Math.round((own.y + dy) / (float) grid) * grid - own.y;
        }
        for (Map.Entry<BaseGadget, Point> e : dragStart.entrySet()) {
            if (e.getKey() == this || e.getKey().isSelected()) {
                e.getKey().gadgetData.setLocationX(Math.max(0, e.getValue().x + dx));
                e.getKey().gadgetData.setLocationY(Math.max(0, e.getValue().y + dy));
            }
        }
        HTMLEditorContent.getInstance().refreshActivePage();
    }

    /**
     * Ends a move; a move that changed places is queued as one undoable edit.
     */
    public void handleMouseReleased(MouseEvent me) {
        if (!dragging) {
            return;
        }
        dragging = false;
        Map<BaseGadget, Point> to = new LinkedHashMap<BaseGadget, Point>();
        boolean moved = false;
        Map<BaseGadget, Point> from = new LinkedHashMap<BaseGadget, Point>();
        for (Map.Entry<BaseGadget, Point> e : dragStart.entrySet()) {
            Point now = new Point(e.getKey().gadgetData.getLocationX(), e.getKey().gadgetData.getLocationY());
            if (!now.equals(e.getValue())) {
                from.put(e.getKey(), e.getValue());
                to.put(e.getKey(), now);
                moved = true;
            }
        }
        if (moved) {
            HTMLEditorContent.getInstance().moved(from, to, 0);
        }
        dragStart.clear();
    }

    public void handleMouseMoved(MouseEvent me) {
        me.getComponent().setCursor(Cursor.getPredefinedCursor(gadgetData.getLockMoveResize() ? Cursor.DEFAULT_CURSOR : Cursor.MOVE_CURSOR));
    }

    /**
     * A double click shows the gadget's properties.
     */
    public void handleDoubleClick(MouseEvent me) {
        HTMLEditorContent.getInstance().showProperties(this);
    }

    /**
     * Draws the selection frame around the painted bounds and, for a single rotatable gadget, the
     * rotate handle above it.
     */
    public void paintSelection(Graphics2D g2d, Rectangle bounds, double scale, boolean single) {
        Border border = getBorder() instanceof GadgetSelectionBorder ? getBorder() : new GadgetSelectionBorder(EditorSettings.getSelectionColor(), 0);
        border.paintBorder(this, g2d, bounds.x, bounds.y, bounds.width, bounds.height);
        if (single && isRotatable()) {
            int cx = (int) bounds.getCenterX();
            g2d.setColor(EditorSettings.getSelectionColor());
            g2d.setStroke(new BasicStroke(1));
            g2d.drawLine(cx, bounds.y, cx, bounds.y - ROTATE_HANDLE_OFFSET + ROTATE_HANDLE_RADIUS);
            g2d.fillOval(cx - ROTATE_HANDLE_RADIUS, bounds.y - ROTATE_HANDLE_OFFSET - ROTATE_HANDLE_RADIUS, 2 * ROTATE_HANDLE_RADIUS,
                    2 * ROTATE_HANDLE_RADIUS);
        }
    }

    /**
     * Draws a dashed frame around all the gadgets of a group.
     */
    public void paintGroupOutline(Graphics2D g2d, List<BaseGadget> group, double scale, Color color) {
        Rectangle all = null;
        for (BaseGadget g : group) {
            all = all == null ? g.getBounds() : all.union(g.getBounds());
        }
        if (all != null) {
            g2d.setColor(color);
            g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {4, 4}, 0));
            g2d.drawRect((int) (all.x * scale) - 4, (int) (all.y * scale) - 4, (int) (all.width * scale) + 8, (int) (all.height * scale) + 8);
        }
    }

    /**
     * Sets the rotation the editor turned the gadget to; undoing sets the one it had.
     */
    public class RotationEdit extends AbstractUndoableEdit {

        private final int oldAngle;
        private final int newAngle;

        public RotationEdit(int oldAngle, int newAngle) {
            this.oldAngle = oldAngle;
            this.newAngle = newAngle;
            gadgetData.setGadgetRotation(newAngle);
            HTMLEditorContent.getInstance().refreshActivePage();
        }

        @Override
        public void undo() {
            super.undo();
            gadgetData.setGadgetRotation(oldAngle);
            HTMLEditorContent.getInstance().refreshActivePage();
        }

        @Override
        public void redo() {
            super.redo();
            gadgetData.setGadgetRotation(newAngle);
            HTMLEditorContent.getInstance().refreshActivePage();
        }

        @Override
        public String getPresentationName() {
            return "Rotate";
        }
    }

    /**
     * The display options of the gadget, kept in its data.
     */
    public class DisplaySettings {

        public void setShowValueBox(boolean show) {
            gadgetData.setShowValueBox(show);
        }

        public boolean isShowValueBox() {
            return gadgetData.getShowValueBox();
        }
    }

    // --- Choices the property sheet offers

    /**
     * The kind of tag the port takes; a gadget without a port takes any.
     */
    public PortType getPortType() {
        GadgetPort port = getPort();
        return port == null || port.getType() == null ? PortType.ANY : port.getType();
    }

    public PortType getVisibleByTagType() {
        return PortType.BOOLEAN_IN;
    }

    public PortType getTouchableByTagType() {
        return PortType.BOOLEAN_IN;
    }

    /**
     * The names of the project's tags whose data type is one of the port type's, sorted.
     */
    public static String[] tagsOfType(PortType type) {
        List<String> names = new ArrayList<String>();
        for (AdcAbstractTag tag : AppContext.getCurrentProject().getTagDatabase().getTags()) {
            if (!tag.isDeleted() && type.getDataTypes().contains(tag.getDataType())) {
                names.add(tag.getTagName());
            }
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names.toArray(new String[0]);
    }

    public String[] getTagOptions() {
        return tagsOfType(getPortType());
    }

    /**
     * No tag, or one of the bit tags that can show or hide the gadget.
     */
    public String[] getVisibleBitOptions() {
        String[] tags = tagsOfType(getVisibleByTagType());
        String[] options = new String[tags.length + 1];
        options[0] = "";
        System.arraycopy(tags, 0, options, 1, tags.length);
        return options;
    }

    /**
     * No tag, or one of the number tags whose value range can show or hide the gadget.
     */
    public String[] getVisibleRangeOptions() {
        String[] tags = tagsOfType(PortType.NUMBER_ALL);
        String[] options = new String[tags.length + 1];
        options[0] = "";
        System.arraycopy(tags, 0, options, 1, tags.length);
        return options;
    }

    /**
     * The styles of a styled gadget, else a colour or the custom images.
     */
    public String[] getForegroundOptions() {
        return usesStyles && styleNames.length > 0 ? styleNames : new String[] {"Color", "Custom Image Set"};
    }

    /**
     * The plumbing colours there are stock images for.
     */
    public String[] getColorOptions() {
        String[] colors = new File(AdcSystem.getInstallDirectory() + "/stock_images/elbows/hi_res").list((dir, name) -> new File(dir, name).isDirectory());
        if (colors == null) {
            return new String[] {gadgetData.getPlumbingColor()};
        }
        Arrays.sort(colors);
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Character.toUpperCase(colors[i].charAt(0)) + colors[i].substring(1);
        }
        return colors;
    }

    /**
     * Whether the number fits the data type of the gadget's first tag (any number when it has none
     * or the type has no limits).
     */
    public boolean isValidValue(int value) {
        String[] tags = getTagNames();
        int type = tags.length == 0 ? AdcDataType.NONE : TypeCompatibility.lookupTag(tags[0]).getDataType();
        switch (type) {
        case AdcDataType.BOOLEAN:
            return value == 0 || value == 1;
        case AdcDataType.INTEGER:
            return value >= Short.MIN_VALUE && value <= Short.MAX_VALUE;
        case AdcDataType.WORD:
            return value >= 0 && value <= 0xFFFF;
        case AdcDataType.DWORD:
            return value >= 0;
        default:
            return true;
        }
    }
}

/*
 * Provides a triangle gadget for the HTML editor, drawn in the editor with Java2D and in the page
 * by a script-built Triangle object. The constructor registers the editable properties, a default
 * 100x100 size and a single boolean input port. paintGadget paints an isosceles triangle rotated
 * about the centre of its rectangle. appendScript emits an ES module that builds a Triangle from
 * the bounds getInsetBounds returns. appendDiv emits the container div that the script looks up by
 * the id "triangleDiv" plus id, so both methods must be given the same id.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class TriangleGadget extends BorderedGadget {
    
    /**
     * Created in the constructor and returned by getPort; checkPort and getTagNames both
     * delegate to it.
     */
    private GadgetPort booleanInputs;

    protected TriangleGadget(Point p, GadgetCatalog.GadgetType type) {
        super(p, type);
        
        supportedProperties.add(GadgetProperty.VISIBLE);
        supportedProperties.add(GadgetProperty.BACKGROUND_COLOR);
        supportedProperties.add(GadgetProperty.BORDER_COLOR);
        supportedProperties.add(GadgetProperty.BORDER_THICKNESS);
        supportedProperties.add(GadgetProperty.BORDER_STYLE);
        supportedProperties.add(GadgetProperty.INCLUDE_SHADOW);
        supportedProperties.add(GadgetProperty.GADGET_ROTATION);
        supportedProperties.add(GadgetProperty.WIDTH);
        supportedProperties.add(GadgetProperty.HEIGHT);
        supportedProperties.add(GadgetProperty.X_COORDINATE);
        supportedProperties.add(GadgetProperty.Y_COORDINATE);
        
        // The original width, height, x and y are recorded to match this initial 100x100 size and
        // the point p.
        this.setDefaultSize(new Dimension(100, 100));
        this.gadgetData.setOriginalWidth(100);
        this.gadgetData.setOriginalHeight(100);
        this.gadgetData.setOriginalX(p.x);
        this.gadgetData.setOriginalY(p.y);
        
        // paintGadget skips the fill and appendScript skips backgroundColor whenever the background
        // color they read is null.
        this.gadgetData.setBackground(null);
        
        this.booleanInputs = new GadgetPort(PortType.BOOLEAN_IN,false);
        this.showTagLabel = false;
        
    }

    @Override
    public GadgetPort getPort() {
        return this.booleanInputs;
    }

    @Override
    public boolean checkPort(int dataType) {
        return this.getPort().accepts(dataType);
    }

    @Override
    public String[] getTagNames() {
        return this.collectTagNames(this.getPort());
    }

    @Override
    public void paintGadget(Graphics2D g, Rectangle r, double scale) {
        GadgetData gData = this.getGadgetData();
        // Used both to inset the fill polygon and to shift the border polygon; every thickness/2
        // below is integer division, so a thickness of 3 gives 1.
        int thickness = gData.getBorderThickness();
        
        g.setStroke(this.getEditorStroke());
        
        // The vertices are bottom-left, top-centre and bottom-right; the base sits on the last
        // pixel row (r.y + r.height - 1). For r = (10, 20, 100, 100) they are (10,119), (60,20)
        // and (110,119).
        int x1 = r.x;
        int x2 = r.x + (r.width / 2);
        int x3 = r.x + r.width;
        
        int y1 = (r.y + r.height) -1;
        int y2 = r.y;
        int y3 = (r.y + r.height) -1;
        
        // rotationAngle is used instead of the stored rotation while the rotating flag is set.
        double angleInRadians = Math.toRadians((rotating)?rotationAngle:gData.getGadgetRotation().intValue());
        
        // Rotates about the centre of r; the matching reverse rotation at the end of the method
        // must stay, or later drawing on g would stay rotated.
        g.rotate(angleInRadians, r.x + r.width/2, r.y+r.height/2);
        
        if (gData.getColorBackground() != null)
        {
            // With thickness 4 and the rectangle above, the fill corners are (12,117), (60,18) and
            // (108,117).
            Polygon fillShape = new Polygon(
                    new int[]{ x1 + thickness/2 , x2 , x3 - thickness/2 }, 
                    new int[]{ y1 - thickness/2 , y2 - thickness/2 , y3 - thickness/2 }, 
                    3);
            g.setColor(gData.getColorBackground());
            g.fill(fillShape);
        }
        
        // The border is drawn after the fill so that it sits on top, and only when the style is
        // not "None" and a border color is set.
        if ((!gData.getBorderStyle().equals("None"))
            && gData.getColorBorder() != null)
        {
            // With thickness 4 and the rectangle above, the border corners are (6,117), (60,24)
            // and (106,117), drawn with the stroke from getEditorStroke.
            Polygon borderShape = new Polygon(
                    new int[]{ x1 - thickness , x2 , x3 - thickness }, 
                    new int[]{ y1 - thickness/2 , y2 + thickness, y3 - thickness/2 }, 
                    3);
            g.setColor(gData.getColorBorder());
            g.draw(borderShape);
        }
        
        g.rotate(-angleInRadians, r.x + r.width/2, r.y+r.height/2);
    }
    /**
     * This code is dsigned to align the svg with the basegadget provided.
     * this will calculate the position of the svg so it is positioned within the
     * base gadget, but not in a way that the svg will be cut off by the viewbox,
     * which is also intended to be the bounds of the base gadget.
     *
     * The other nuance here is the transforms in the sizing of the <TAGNAME>div
     * does not affect the rotation of the svg shape, and so for a shape to display
     * as expected it must calculate it's position
     */
    protected Rectangle2D.Double getInsetBounds(Rectangle2D.Double bounds) {
        
        // Works on a copy, so the caller's rectangle is never changed; with no border style or a
        // zero thickness the copy comes back unchanged.
        GadgetData gData = this.getGadgetData();
        // needed to find position of left, and bottom edge of triangle
        // plus width of bottom edge
        Rectangle2D.Double newPos = new Rectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);

        // Integer division below means thicknesses of 0 or 1 give a half-thickness of 0.
        int thickness = gData.getBorderThickness();
        // if the border has no thickness, then the shape will not be affected.
        if (!gData.getBorderStyle().equals("None") && thickness > 0) {

            // find the angle that would be drawn between the 
            // leftmost edge of the base gadget, the center of the top edge of the
            // base gadget, and the rightmost edge.
            // The desied shape is eq triangle, so the angles should be the same for
            // each edge, completing 180 degrees.
            // If so, the upperangle is calculated.
            double upperAngle = computeAngle(
                new Point2D.Double(bounds.x, bounds.y + bounds.height), 
                new Point2D.Double(bounds.x + bounds.width / 2.0, bounds.y), 
                new Point2D.Double(bounds.x + bounds.width, bounds.y + bounds.height));
            // at immediate, this will only work with eq triangles.
            
            // Internal angle is calculated since we have the two angles in of the base triangle.
            double internalAngle = Math.PI - 2 * upperAngle;

            // Half the vertical component of the SVG's border should be the thickness of the 
            // Polygon stroke in Java2D. Half since the g2's x reprsents the middle
            // of the stroke of the drawn polygon.
            // The internal angle, of course, is the angle made from the bottom right corner.
            double newY = (thickness/2) / Math.sin(internalAngle/2);
            // The x is ratioed from the height, since this is an eq triangle.
            // The angle, in this case the higher angle, is needed to find the ratio.
            double newX = (thickness/2) / Math.tan(upperAngle/2);

            // The x position is affected by the thickness, and so is adjusted.
            newPos.x += newX;
            // The y position shall follow the horizontal positioning.
            newPos.y += newY;

            // The height of the div, on the other hand, also is affected directly by the change in it's
            // vertical position. The svg's vertical edges will be some thickness/2 above and below of the
            // Polygon stroke, and so the height will be reduced by that much.
            newPos.width -= 2 * newX;
            newPos.height -= newY + (thickness/2);
        }
        // appendScript passes the returned bounds to the Triangle constructor in place of the
        // scaled position.
        return newPos;
    }
    /**
     * To Calculate the angle between any three points, find the two angles that
     * can be made with reference to an axis through p0, and subtract one from the other.
     * this is represented by : atan2(p.x - p0.x, p.y - p0.y)
     */
    private double computeAngle(Point2D p0, Point2D p1, Point2D p2) {
        // Both atan2 calls take (dx, dy), so each angle is measured from the y axis, and their
        // difference is the angle at p0. For bounds (0, 0, 100, 100): atan2(50, -100) ≈ 2.678
        // minus atan2(100, 0) ≈ 1.571 gives ≈ 1.107 rad (63.4°), the base angle. The caller then
        // gets internalAngle = π - 2·1.107 ≈ 0.927 rad.
        double angle = Math.atan2(p1.getX() - p0.getX(), p1.getY() - p0.getY()) -
                Math.atan2(p2.getX() - p0.getX(), p2.getY() - p0.getY());
        
        return angle;
    }

    
    @Override
    protected void appendScript(StringBuffer buf, Rectangle2D.Double scaledPosition, int id, Dimension maxSize) {
        
        GadgetData gData = this.getGadgetData();
        
        // A module script is needed for the import statements; both paths are relative to the
        // parent directory of the page.
        buf.append("<script type=module>");
        buf.append("import Updater from '../tagcode/common/updater.js';");
        buf.append("import {Triangle} from'../" + this.getScriptModulePath() + "';");
        
        Rectangle2D.Double newPos = this.getInsetBounds(scaledPosition);
        
        // The variable name "triangle" + id is reused by every later statement, and the div id
        // must match the one appendDiv writes.
        buf.append("let triangle" + id + " = "
                + "new Triangle('triangleDiv" + id + "', "
                + newPos.x + ", " + newPos.y + ", " + newPos.width + ", " + newPos.height + " );");

        // Numbers and booleans are written bare and strings are wrapped in single quotes, with the
        // values inserted as they stand.
        buf.append("triangle" + id + ".borderThickness = " + gData.getBorderThickness() + ";");
        buf.append("triangle" + id + ".borderStyle = '" + gData.getBorderStyle() + "';");
        buf.append("triangle" + id + ".hasShadow = " + gData.getIncludeShadow() + ";");
        buf.append("triangle" + id + ".dash = '" + this.getDashArrayString() + "';");
        buf.append("triangle" + id + ".dashStyle = '" + this.getLineCap() + "';");
        // Each color is assigned only when set, so the script's own default applies otherwise.
        if (gData.getColorBorder() != null)
        {
            buf.append("triangle" + id + ".borderColor = '" + gData.getBorderColorInHEX() + "';");
        }
        if (gData.getColorBackground() != null)
        {
            buf.append("triangle" + id + ".backgroundColor = '" + gData.getBackgroundColorInHEX() + "';");
        }

        // Adds the properties shared by all gadgets, using the class name and the variable prefix
        // together with id.
        HtmlExportHelper.appendVisibilityScript(buf, this, "Triangle", "triangle", id);
        
        buf.append("Updater.subscribe(" + "triangle" + id + ".callbackFunc, " + "['']);");

        // Rendering comes before rotate, which receives the stored rotation rather than the
        // editor's in-progress rotationAngle.
        buf.append("triangle" + id + ".render();");
        buf.append("triangle" + id + ".rotate(" + gData.getGadgetRotation() + ");");

        buf.append("</script>");

    }

    @Override
    protected void appendDiv(StringBuffer buf, int id, int zIndex) {
        // zIndex becomes the CSS z-index, which orders this gadget against the others on the page.
        buf.append("<div id=\"triangleDiv" + id + "\"" + " class=\"triangle\" "
                + "style='z-index:" + zIndex + "'>");
        buf.append("</div>");
    }
}

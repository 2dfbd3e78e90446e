/*
 * Provides a circle gadget with an optional fill and a border. In the editor, paint scales the
 * stored bounds by the zoom factor and rotates the graphics about the clip centre. It then fills
 * the ellipse, draws one or two outlines depending on border style, and rotates back. On export, a
 * Circle script object is built on circleDiv plus the gadgetId, and shadow, border and color
 * settings are assigned. Tag bindings and a subscription are added before render and a final
 * rotate call.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

public class CircleGadget extends BorderedGadget {

    //Input Rule Expression: reference to the boolean input
    private GadgetPort inputRule;

    protected CircleGadget(Point point, GadgetCatalog.GadgetType type) {
        super(point, type);

        //Sets the order that items on the properties sheet should appear in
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

        desktopOnly = false;
        setDefaultSize(new Dimension(100, 100));
        // The rule port is a boolean input kept in a field, so evaluate and getTagNames read the
        // same instance.
        inputRule = new GadgetPort(PortType.BOOLEAN_IN, false);
    }

    @Override
    public GadgetPort getPort() {
        return inputRule;
    }

    @Override
    public boolean checkPort(int dataType) {
        return getPort().accepts(dataType);
    }

    @Override
    public String[] getTagNames() {
        return collectTagNames(getPort());
    }

    @Override
    public void paintGadget(Graphics2D g2, Rectangle clipRect, double zoomFactor) {
        GadgetData gd = getGadgetData();
        // While a rotation preview is active, its angle replaces the stored rotation. Degrees are
        // converted to radians, so 90 becomes about 1.571.
        double rotAngle = Math.toRadians(rotating ? (double) rotationAngle : gd.getGadgetRotation().intValue());

        // Bounds are the stored location and size multiplied by zoomFactor and truncated to int;
        // at zoom 1.5, a 100x100 circle at (10, 20) becomes 150x150 at (15, 30).
        Rectangle bounds = new Rectangle((int) (gd.getLocationX() * zoomFactor), (int) (gd.getLocationY() * zoomFactor), (int) (gd.getWidth() * zoomFactor),
                (int) (gd.getHeight() * zoomFactor));

        //Add antialiasing to rendering so the circle looks smooth
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        //Apply rotation
        g2.rotate(rotAngle, clipRect.x + (clipRect.width / 2), clipRect.y + (clipRect.height / 2));

        // A null background leaves the interior unfilled, so only the border, if any, shows.
        if (gd.getColorBackground() != null) {
            //Set the color of the circle
            g2.setColor(gd.getColorBackground());
            g2.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        //If a border color is set and Border Style isn't set to None
        if (!gd.getBorderStyle().equals("None") && (gd.getColorBorder() != null)) {
            // bStroke is the border thickness scaled by zoom and truncated; it is the inset of the
            // inner ellipse, so thickness 3 at zoom 2 gives 6 pixels on each side.
            int bStroke = (int) (gd.getBorderThickness().intValue() * zoomFactor);
            // The outline is drawn with the editor stroke, so in the editor the thickness setting
            // affects only the gap between the two ellipses of a Double border.
            g2.setStroke(getEditorStroke());
            g2.setColor(gd.getColorBorder());
            //If border style should be displayed as double, will have 2 ellipses drawn
            if (gd.getBorderStyle().equals("Double")) {
                //Draws outer ellipse
                g2.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
                //Draws inner ellipse
                g2.drawOval(bounds.x + bStroke, bounds.y + bStroke, bounds.width - (2 * bStroke), bounds.height - (2 * bStroke));
            } else {
                //If border style should be displayed single, 1 ellipse is drawn
                g2.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
            }
        }

        //Rotate it back so it won't affect the rest of paint routines.
        g2.rotate(-rotAngle, clipRect.x + (clipRect.width / 2), clipRect.y + (clipRect.height / 2));
    }

    @Override
    protected void appendScript(StringBuffer sb, Rectangle2D.Double coordinates, int gadgetId, Dimension designSize) {
        GadgetData gd = getGadgetData();
        sb.append("<script type=module>");
        sb.append("import Updater from '../tagcode/common/updater.js';");
        sb.append("import {Circle} from'../" + getScriptModulePath() + "';");
        String varName = "circle" + gadgetId;
        sb.append("let " + varName + " = new Circle('circleDiv" + gadgetId + "',"
                + " " + coordinates.x + ","
                + " " + coordinates.y + ","
                + " " + coordinates.width + ","
                + " " + coordinates.height +
                " );");

        // Shadow, thickness and style are written even when no border color is set.
        sb.append(varName + ".hasShadow = " + gd.getIncludeShadow() + ";");
        sb.append(varName + ".borderThickness = " + gd.getBorderThickness() + ";");
        sb.append(varName + ".borderStyle = '" + gd.getBorderStyle() + "';");

        // Border and background colors are written only when set; a null color emits no assignment
        // line at all.
        if (gd.getColorBorder() != null) {
            sb.append(varName + ".borderColor = '" + gd.getBorderColorInHEX() + "';");
        }
        if (gd.getColorBackground() != null) {
            sb.append(varName + ".backgroundColor = '" + gd.getBackgroundColorInHEX() + "';");
        }

        // Tag bindings address the object created above by its prefix and the gadgetId.
        HtmlExportHelper.appendVisibilityScript(sb, this, "Circle", "circle", gadgetId);
        // The subscription list holds a single empty tag name, independent of any tag bindings.
        sb.append("Updater.subscribe(" + varName + ".callbackFunc, ['']);");
        sb.append(varName + ".render();");
        // Rotation is emitted after render and uses the stored angle; the editor's preview angle
        // never reaches the exported script.
        sb.append(varName + ".rotate(" + gd.getGadgetRotation() + ");");
        sb.append("</script>");
    }

    @Override
    protected void appendDiv(StringBuffer sb, int gadgetId, int zOrder) {
        // The id must match the string passed to the Circle constructor in appendScript.
        sb.append("<div id=\"circleDiv" + gadgetId + "\" class=\"circle\" style='z-index: " + zOrder + ";'>");
        sb.append("</div>");
    }
}

/*
 * Provides a rotary dial control gadget with a numeric input port and a default range of 0 to 10.
 * getTagNames returns the input rule's tags, and the editor paints it with the default painter.
 * On export, a Dial is built on a div whose id equals the variable name.
 * appendScript adds an optional hyperlink, control and tag bindings, snap settings, colors, range
 * and label settings, and an indicator map. It also sets a write tag and subscribes the status
 * read tag together with the indicator keys, then writes render and layering.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class DialGadget extends BaseGadget {

    //Input Rule Expression: reference to the numeric input
    private GadgetPort inputRule;


    protected DialGadget(Point point, GadgetCatalog.GadgetType type) {
        super(point, type);

        // Each supportedProperties.add registers one entry the properties sheet offers for this gadget.
        supportedProperties.add(GadgetProperty.WRITE_TAGS_WITH_FLOAT);
        supportedProperties.add(GadgetProperty.STATUS_INDICATOR_TAGS);
        supportedProperties.add(GadgetProperty.STATUS_READ_TAGS);
        supportedProperties.add(GadgetProperty.NUMERIC_MIN_VALUE);
        supportedProperties.add(GadgetProperty.NUMERIC_MAX_VALUE);
        supportedProperties.add(GadgetProperty.LABEL_NUMBER);
        supportedProperties.add(GadgetProperty.SNAP_BEHAVIOR);
        supportedProperties.add(GadgetProperty.RAMP_ON_DRAG);
        supportedProperties.add(GadgetProperty.KNOB_OFF_COLOR);
        supportedProperties.add(GadgetProperty.KNOB_ON_COLOR);

        supportedProperties.add(GadgetProperty.VISIBLE);
        supportedProperties.add(GadgetProperty.TOUCHABLE);
        supportedProperties.add(GadgetProperty.WIDTH);
        supportedProperties.add(GadgetProperty.HEIGHT);
        supportedProperties.add(GadgetProperty.X_COORDINATE);
        supportedProperties.add(GadgetProperty.Y_COORDINATE);

        setDefaultSize(new Dimension(72, 72));
        setMinimumSize(new Dimension(32, 32));

        desktopOnly = false;

        //Default values
        getGadgetData().setMinimumValue(0);
        // These defaults are stored in the gadget data, and appendScript later writes them out as
        // minValue and maxValue.
        getGadgetData().setMaximumValue(10);

        // The rule port here is of type NUMBER_ALL, not BOOLEAN_IN as in the boolean gadgets.
        inputRule = new GadgetPort(PortType.NUMBER_ALL, false);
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
        paintDefault(g2, clipRect, zoomFactor);
    }

    @Override
    protected void appendScript(StringBuffer sb, Rectangle2D.Double coordinates, int gadgetId, Dimension designSize) {
        GadgetData gd = getGadgetData();

        //Creates import statements
        sb.append("<script type=module>");
        sb.append("import Updater from '../tagcode/common/updater.js';");
        sb.append("import {Dial} from'../" + getScriptModulePath() + "';");

        // varName doubles as the div id written by appendDiv, dial plus the gadgetId.
        String varName = "dial" + gadgetId;

        //Creates main JavaScript object
        sb.append("let " + varName + " = new Dial('" + varName + "'," + " " + coordinates.x + "," + " " + coordinates.y + "," + " " + coordinates.width
                + "," + " " + coordinates.height + ");");

        //Creates hyperlink properties in JavaScript
        if (hasHyperlink()) {
            sb.append(varName + ".setHyperlink('" + formatForURL(gd.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(gd.getAction()) + "', " + (gd.getBehaviorPressTime().intValue() * 1000) + ");");
        }

        // Control bindings are appended before tag bindings, both targeting the same script
        // object.
        HtmlExportHelper.appendTouchScript(sb, this, "Dial", "dial", gadgetId);
        HtmlExportHelper.appendVisibilityScript(sb, this, "Dial", "dial", gadgetId);
        int snapNumber;

        // snapNumber starts as the label count; label number 5 emits snapNumber 5 with snap
        // behavior on and 100 with it off.
        snapNumber = gd.getLabelNumber();

        if (!gd.getSnapBehavior()) {
            //Disables the snap-to-position feature.
            snapNumber = 100;
        }

        //Other properties
        sb.append(varName + ".knobOnColor = '" + gd.getKnobOnColorInHEX() + "';");
        sb.append(varName + ".knobOffColor = '" + gd.getKnobOffColorInHEX() + "';");
        sb.append(varName + ".snapNumber =" + snapNumber + ";");
        // snapToPosition is always emitted as true; turning snapping off is expressed only through
        // snapNumber.
        sb.append(varName + ".snapToPosition=true;");
        sb.append(varName + ".minValue =" + gd.getMinimumValue() + ";");
        sb.append(varName + ".maxValue =" + gd.getMaximumValue() + ";");
        sb.append(varName + ".labelNumber =" + gd.getLabelNumber() + ";");
        sb.append(varName + ".rampOnDrag =" + gd.getRampOnDrag() + ";");
        sb.append(varName + ".includeMinorLabels =" + gd.getIncludeMinorLabels() + ";");
        //Creating indicator map
        sb.append("let indicatorMap" + gadgetId + " = new Map ([");
        HtmlExportHelper.appendTagMapEntries(sb, this, true, 2);
        sb.append("]);");
        sb.append(varName + ".indicatorTag = indicatorMap" + gadgetId + ";");

        String[] statusRead = getStatusReadTags();
        //Tag Bindings
        if (getWriteTags() != null && getWriteTags().length > 0) {
            // Only the first write tag is used, escaped for the script string.
            sb.append(varName + ".writeTag ='" + HtmlExportHelper.escapeText(getWriteTags()[0]) + "';");
        }
        if (statusRead != null && statusRead.length > 0) {
            sb.append(varName + ".statusReadTag ='" + HtmlExportHelper.escapeText(statusRead[0]) + "';");
            // One callback receives the status read tag followed by every indicator map key.
            // Without a status read tag, no subscription is emitted even when indicator entries
            // exist.
            sb.append("Updater.subscribe(" + varName + ".callbackFunc, ['" + HtmlExportHelper.escapeText(statusRead[0]) + "'].concat([...indicatorMap" + gadgetId + ".keys()]));");
        }

        // render is emitted only after every property, binding and subscription above.
        sb.append(varName + ".render();");

        //Layering
        HtmlExportHelper.appendPostRender(sb, this, "dial", gadgetId);
        //Close Script Tag
        sb.append("</script>");

    }

    @Override
    protected void appendDiv(StringBuffer sb, int gadgetId, int zOrder) {
        // tabindex -1 makes the div focusable from script but keeps it out of the Tab order.
        sb.append("<div id=\"dial" + gadgetId + "\" tabindex=\"-1\" style='z-index: " + zOrder + ";'>");
        sb.append("</div>");
    }
}

/*
 * Provides a busy-spinner gadget. The constructor sets its properties, default and minimum sizes,
 * and a boolean input rule, and the editor paints it with the default painter. On export,
 * appendDiv writes an empty div whose id equals the script variable name. appendScript
 * then constructs a BusySpinner on that div and sets its color, title, text color and single-bar
 * mode. It also writes an optional hyperlink, layering and tag bindings. When tag bindings exist,
 * the first one becomes the busy tag and is subscribed through the Updater.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class BusySpinnerGadget extends BaseGadget {
    //Input Rule Expression: reference to the boolean input
    private GadgetPort inputRule;

    protected BusySpinnerGadget(Point point, GadgetCatalog.GadgetType type) {
        super(point, type);

        supportedProperties.add(GadgetProperty.VISIBLE);
        supportedProperties.add(GadgetProperty.TITLE);
        supportedProperties.add(GadgetProperty.SPINNER_BARS);
        supportedProperties.add(GadgetProperty.FONT_COLOR);
        supportedProperties.add(GadgetProperty.FOREGROUND_COLOR);
        supportedProperties.add(GadgetProperty.LABEL_TEXT_POSITION);
        supportedProperties.add(GadgetProperty.WIDTH);
        supportedProperties.add(GadgetProperty.HEIGHT);
        supportedProperties.add(GadgetProperty.X_COORDINATE);
        supportedProperties.add(GadgetProperty.Y_COORDINATE);

        setDefaultSize(new Dimension(48, 48));
        setMinimumSize(new Dimension(32, 32));

        inputRule = new GadgetPort(PortType.BOOLEAN_IN, false);

        desktopOnly = false;
    }

    @Override
    public GadgetPort getPort() {
        return inputRule;
    }

    @Override
    public boolean checkPort(int dataType) {
        // The check reads the stored input rule port.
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
        sb.append("import {BusySpinner} from'../" + getScriptModulePath() + "';");
        // varName doubles as the div id: appendDiv writes busySpinner plus the same
        // gadgetId, so the constructor's first argument names that div.
        String varName = "busySpinner" + gadgetId;

        sb.append("let " + varName + " = new BusySpinner('" + varName + "'," + " " + coordinates.x + "," + " " + coordinates.y + "," + " " + coordinates.width
                + "," + " " + coordinates.height + ");");

        // Here render is emitted right after construction, before the color, text and bar-mode
        // assignments.
        sb.append(varName + ".render();");
        sb.append(varName + ".spinnerColor='" + gd.getForegroundColorInHEX() + "';");

        sb.append(varName + ".textContent='" + HtmlExportHelper.escapeText(gd.getTitle()) + "';");
        sb.append(varName + ".textColor='" + gd.getFontColorInHEX() + "';");

        // singleSpinner is true only when the spinner bar setting is exactly the string 1; any
        // other value, such as 3, writes false.
        sb.append(varName + ".singleSpinner=" + ((gd.getSpinnerBar().equals("1"))) + ";");

        //Creates hyperlink properties in JavaScript
        if (hasHyperlink()) {
            sb.append(varName + ".setHyperlink('" + formatForURL(gd.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(gd.getAction()) + "', " + (gd.getBehaviorPressTime().intValue() * 1000) + ");");
        }

        //Layering
        HtmlExportHelper.appendPostRender(sb, this, "busySpinner", gadgetId);

        //Tag Binding
        HtmlExportHelper.appendVisibilityScript(sb, this, "BusySpinner", "busySpinner", gadgetId);

        // Only the first tag binding is used. It is escaped the same way for busyTag and for the
        // subscription list, so both name the same tag. A null or empty array skips both lines.
        String[] tagBindings = getIndicatorTags();
        if (tagBindings != null && tagBindings.length > 0) {
            sb.append(varName + ".busyTag ='" + HtmlExportHelper.escapeText(getIndicatorTags()[0]) + "';");
            sb.append("Updater.subscribe(" + varName + ".callbackFunc, ['" + HtmlExportHelper.escapeText(getIndicatorTags()[0]) + "']);");
        }

        sb.append("</script>");

    }

    @Override
    protected void appendDiv(StringBuffer sb, int gadgetId, int zOrder) {
        // The id must stay equal to varName in appendScript, busySpinner plus the gadgetId.
        sb.append("<div id=\"busySpinner" + gadgetId + "\" style='z-index: " + zOrder + ";'>");
        sb.append("</div>");
    }


}

/*
 * Implements a navigation-menu gadget for the HMI page editor. The constructor sets which
 * properties the sheet offers, the default and minimum sizes, and a boolean input port. The editor
 * draws the gadget with the default painter. On export, appendDiv writes an empty div and
 * appendScript writes a module script that builds a BurgerNav on that div. Both use ids built from
 * the same gadgetId, so both must be called with the same id for the script to find its element.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class BurgerNavGadget extends BaseGadget {
    //Input Rule Expression: reference to the boolean input
    private GadgetPort inputRule;

    /**
     * Each supportedProperties.add registers one entry that the properties sheet offers for this gadget.
     */
    protected BurgerNavGadget(Point point, GadgetCatalog.GadgetType type) {
        super(point, type);

        supportedProperties.add(GadgetProperty.VISIBLE);
        supportedProperties.add(GadgetProperty.TOUCHABLE);
        supportedProperties.add(GadgetProperty.FONT_NAME);
        supportedProperties.add(GadgetProperty.FONT_SIZE_HANDLING);
        supportedProperties.add(GadgetProperty.HORIZ_FONT_ALIGNMENT);
        supportedProperties.add(GadgetProperty.WIDTH);
        supportedProperties.add(GadgetProperty.HEIGHT);
        supportedProperties.add(GadgetProperty.X_COORDINATE);
        supportedProperties.add(GadgetProperty.Y_COORDINATE);
        supportedProperties.add(GadgetProperty.ACTIVE_PAGE_SETTINGS);
        supportedProperties.add(GadgetProperty.INACTIVE_PAGE_SETTINGS);
        supportedProperties.add(GadgetProperty.NAVIGATION_LINKS);

        setDefaultSize(new Dimension(40,40));
        setMinimumSize(new Dimension(32,32));

        // The port is held in a field, so getPort and getTagNames always see the same
        // instance.
        inputRule = new GadgetPort(PortType.BOOLEAN_IN, false);

        desktopOnly = false;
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
    public double getLabelOffset() {
        return -12;
    }

    @Override
    public String[] getTagNames() {
        // Tag names are gathered from the input rule port alone.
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
        sb.append("import {BurgerNav} from'../"+getScriptModulePath()+"';");

        // The gadgetId suffix keeps several menus on one page from declaring the same JavaScript
        // variables; for example, gadgetId 7 gives burgerNav7 and linkMap7.
        String varName = "burgerNav" + gadgetId;

        //Creates navigation links in JavaScript
        sb.append("let linkMap"+gadgetId+" = {");
        // HtmlExportHelper fills the object literal body between the braces appended before and
        // after this call.
        HtmlExportHelper.appendLinkMap(sb, getNavigationLinks());
        sb.append("};");

        // The first argument must equal the div id written by appendDiv, burgerNavDiv plus
        // the gadgetId.
        sb.append("let " + varName + " = new BurgerNav('burgerNavDiv" + gadgetId + "'," + " " + coordinates.x + "," + " " + coordinates.y + "," + " " + coordinates.width + "," + " " + coordinates.height + ");");

        sb.append(varName+".linkMap = linkMap"+gadgetId+";");

        //Creates font in JavaScript
        sb.append(varName+".fontName='" + gd.getFontName() + "';");
        // Font size is computed from the design size height, not from the gadget's own height.
        sb.append(varName+".fontSize = " + scaleFontSize(designSize.height) + ";");

        //Colors
        sb.append(varName+".activeBgColor = '" + gd.getActiveBGColorInHEX() + "';");
        // The active font color is taken from the current page color setting.
        sb.append(varName+".activeFontColor = '" + gd.getCurrentPageColorInHEX() + "';");
        sb.append(varName+".inactiveBgColor = '" + gd.getInactiveBGColorInHEX() + "';");
        sb.append(varName+".inactiveFontColor = '" + gd.getInactiveFontColorInHEX() + "';");

        //Creates horizontal alignment in JavaScript
        sb.append("" + varName + ".horizontalAlign='" + gd.getHorizFontAlignment()+"';");

        //Creates hyperlink properties in JavaScript
        if (hasHyperlink()) {
            // formatForURL is applied to the forward page and .html is appended. intValue drops
            // any fraction before the press time is scaled to milliseconds, so 2 becomes 2000 and
            // 1.5 becomes 1000.
            sb.append(varName + ".setHyperlink('" + formatForURL(gd.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(gd.getAction()) + "', " + (gd.getBehaviorPressTime().intValue() * 1000) + ");");
        }

        /*Tag Binding*/
        HtmlExportHelper.appendVisibilityScript(sb, this, "BurgerNav", "burgerNav", gadgetId);

        // render is emitted only after the link map, styling, hyperlink and tag bindings have been
        // written.
        sb.append(varName + ".render();");

        /*Layering*/
        HtmlExportHelper.appendPostRender(sb, this, "burgerNav", gadgetId);

        sb.append("</script>");
    }

    @Override
    protected void appendDiv(StringBuffer sb, int gadgetId, int zOrder) {
        // zOrder is written as the div's inline z-index.
        sb.append("<div class=\"burgerClass\" id=\"burgerNavDiv" + gadgetId + "\" style='z-index: " + zOrder + ";'>");
        sb.append("</div>");
    }

}

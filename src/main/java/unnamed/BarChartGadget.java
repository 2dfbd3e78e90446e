/*
 * Defines a bar-chart gadget that the editor draws with the default painting and that is exported
 * as an HTML div plus a module script. The constructor sets which properties may be edited, a
 * white background, a 128x71 default and minimum size, and one tag selector that checkPort and
 * getTagNames read. On export, appendDiv writes the container element. appendScript then
 * writes a script that builds a BarChart on that element and copies title, orientation, 3D
 * styling, unit and background colour from the gadget data. The script also builds a tag-to-axis
 * map from the status read tags, renders the chart and subscribes it to every tag in that map.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class BarChartGadget extends BaseGadget
{
    // Declare Instance Variables.
    private GadgetPort tagSelector;

    protected BarChartGadget(Point ptGadgetLoc, GadgetCatalog.GadgetType type)
    {
        super(ptGadgetLoc, type);

        supportedProperties.add(GadgetProperty.STATUS_READ_TAGS);
        supportedProperties.add(GadgetProperty.VISIBLE);
        supportedProperties.add(GadgetProperty.TITLE);
        supportedProperties.add(GadgetProperty.DISPLAY_UNIT);
        supportedProperties.add(GadgetProperty.HORIZONTAL);
        supportedProperties.add(GadgetProperty.STYLE_2D_3D);
        supportedProperties.add(GadgetProperty.BACKGROUND_COLOR);
        supportedProperties.add(GadgetProperty.WIDTH);
        supportedProperties.add(GadgetProperty.HEIGHT);
        supportedProperties.add(GadgetProperty.X_COORDINATE);
        supportedProperties.add(GadgetProperty.Y_COORDINATE);

        gadgetData.setBackground(Color.WHITE.getRGB());
        // The minimum size is set to the same 128x71 as the default size.
        setDefaultSize(new Dimension(128, 71));
        setMinimumSize(new Dimension(128, 71));

        // The selector uses PortType.NUMBER_ALL; checkPort and getTagNames both reach it through
        // getPort.
        this.tagSelector = new GadgetPort(PortType.NUMBER_ALL, false);
        bordered = false;
    }

    @Override
    public boolean isSingleValued()
    {
        return true;
    }

    @Override
    public GadgetPort getPort()
    {
        return this.tagSelector;
    }

    @Override
    public boolean checkPort(int dataType)
    {
        return getPort().accepts(dataType);
    }

    @Override
    public String[] getTagNames()    
    {
		return collectTagNames(getPort());
    }

    @Override
    public void paintGadget(Graphics2D g2d, Rectangle scaledSelectionBounds, double scaleFactor)
    {
        paintDefault(g2d, scaledSelectionBounds, scaleFactor);
    }

    @Override
    protected void appendScript(StringBuffer bfrHTML, Rectangle2D.Double boundsInScenePixels, int gadgetIndex, Dimension panelSize)
    
    {		
        // Start script
        GadgetData gadgetData = getGadgetData();
        // The script is appended in a fixed order into one buffer. The element id barchartdiv plus
        // gadgetIndex given to the BarChart constructor must stay equal to the id that appendDiv
        // writes.
        bfrHTML.append("<script type=module>");
     
        // Import Updater
        bfrHTML.append("import Updater from '../tagcode/common/updater.js';");
        
        // Import Widget
		bfrHTML.append("import {" + "BarChart" + "} from'../" +
				getScriptModulePath() + "';");
        
        // Gadget Name
        String gadgetName = "barChartTag" + gadgetIndex;
        // Bounds are written as raw doubles. For example, index 3 with x 10.0, y 20.0, width 128.0
        // and height 71.0 gives BarChart('barchartdiv3',10.0, 20.0, 128.0, 71.0, 'blue').
        bfrHTML.append("let " + gadgetName + " = new " + "BarChart('" + "barchartdiv"+ gadgetIndex + "'," + boundsInScenePixels.x + ", " + boundsInScenePixels.y
                + ", " + boundsInScenePixels.width + ", " + boundsInScenePixels.height + ", 'blue');");

        // Enable hyperlinks
        if (hasHyperlink())
        {
            // The forward page URL passes through formatForURL and gets .html appended. The press
            // time is multiplied by 1000, so a value of 2 is written as 2000.
            bfrHTML.append("" + gadgetName + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '" + toScriptString(gadgetData.getAction())
            + "', " + ((gadgetData.getBehaviorPressTime().intValue()) * 1000) + ");");
         }
        // Bar chart title
        bfrHTML.append("" + gadgetName + ".title = \"" + toScriptString(gadgetData.getTitle())
                + "\";");

        // Bar chart horizontal boolean
        bfrHTML.append("" + gadgetName + ".horizontal = " + gadgetData.isHorizontal() + ";");

        // Bar chart 3D style boolean
        bfrHTML.append("" + gadgetName + ".threeD = " + gadgetData.isThreeDStyling() + ";");

        // Bar chart display unit
        bfrHTML.append("" + gadgetName + ".uom = '" + toScriptString(gadgetData.getUnit()) + "';");

        // Bar chart background color
        bfrHTML.append("" + gadgetName + ".backgroundColor='" + gadgetData.getBackgroundColorInHEX() + "';");
        
        // Bar chart Axis Map
        bfrHTML.append("let tagAxisMap" + gadgetIndex + " = new Map ([");

        // Entries come from the status read tags. The Updater subscription at the end uses this
        // map's keys, so only the tags written here are subscribed.
        HtmlExportHelper.appendTagEntries(bfrHTML, getStatusReadTags());
        bfrHTML.append("]);");
        bfrHTML.append("" + gadgetName + ".tagAxisMap = tagAxisMap" + gadgetIndex + ";");
        HtmlExportHelper.appendVisibilityScript(bfrHTML, this, "BarChart", "barChartTag", gadgetIndex);
        
        // Font size scales with the width available per bar, capped at 18.
        int numBars = (getStatusReadTags() != null && getStatusReadTags().length != 0)
			? getStatusReadTags().length
			: 1;
        // Integer division, so a width of 128 with 1 bar gives 11 and with 2 bars gives 5. A width
        // of 300 with 1 bar gives 27, which the cap below reduces to 18. Without status read tags
        // numBars is 1, so the divisor is never zero. A width below 11 times numBars gives 0.
        int calculatedFontSize = gadgetData.getWidth() / (11 * numBars);
        calculatedFontSize = calculatedFontSize > 18 ? 18 : calculatedFontSize;

        bfrHTML.append("" + gadgetName + ".cFontSize = " + calculatedFontSize + ";");
        
        // Draw gadget
        bfrHTML.append("" + gadgetName + ".render();");
        // Post-render additions are emitted after render() and before the Updater subscription.
        HtmlExportHelper.appendPostRender(bfrHTML, this, "barChartTag", gadgetIndex);

        // Subscribe BarChart to all the tags in the map, passing in the callback function name
        // and the array of tag Ids.
        bfrHTML.append("Updater.subscribe(" + gadgetName + "._callBackFunction, [...tagAxisMap" + gadgetIndex + ".keys()]);");
        
        
        // End script
        bfrHTML.append("</script>");
    }

    @Override
    protected void appendDiv(StringBuffer bfrHTML, int gadgetIndex, int zValue)
    {
		// add div
		bfrHTML.append(" <div id=\"" + "barchartdiv" + gadgetIndex + "\" style='z-index: " + zValue + ";'></div>");

    }

    /**
     * Method toScriptString encodes text for use inside a quoted JavaScript string literal.
     *
     * @param text
     * @return String
     */
    private static String toScriptString(String text)
    {
        StringBuilder sb = new StringBuilder();
        // String.valueOf turns a null text into the four characters null, so a missing title or
        // unit is written as that word instead of throwing.
        for (char c : String.valueOf(text).toCharArray())
        {
            // Control characters, backslash, both quote kinds, < > & and U+2028/U+2029 are written
            // as backslash-u escapes with four lowercase hex digits, so '<' becomes backslash
            // u003c. Because of this, text such as </script> cannot close the surrounding script
            // element, and the result fits inside either single- or double-quoted literals.
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029)
            {
                sb.append(String.format("\\u%04x", (int) c));
            } else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

/*
 * Provides a digital clock gadget. In the editor, paint shows the current time using a
 * SimpleDateFormat that getDateFormatter derives from the gadget's style and stored pattern. Those
 * formatters are cached in a static map shared by all clock gadgets. On export, appendScript
 * passes the stored pattern unconverted to a DigitalClock1 script object. It also passes the
 * HMI-time and 24-hour flags, font and colors, then subscribes default tags, appends tag bindings
 * and calls init. The div id written by appendDiv and the constructor argument are both
 * clockDDiv plus the gadgetId.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DigitalClockGadget extends BaseGadget {

    //Input Rule Expression: reference to the boolean input
    private GadgetPort inputRule;
    /**
     * Shared by every instance; entries are only added, never removed, so each key keeps one
     * formatter for the life of the class.
     */
    private static Map<String, DateFormat> dateFormats = new HashMap<>();

    protected DigitalClockGadget(Point point, GadgetCatalog.GadgetType type) {
        super(point, type);

        supportedProperties.add(GadgetProperty.VISIBLE);
        supportedProperties.add(GadgetProperty.FONT_COLOR);
        supportedProperties.add(GadgetProperty.FONT_SIZE_HANDLING);
        supportedProperties.add(GadgetProperty.FONT_NAME);
        supportedProperties.add(GadgetProperty.BACKGROUND_COLOR);
        supportedProperties.add(GadgetProperty.WIDTH);
        supportedProperties.add(GadgetProperty.HEIGHT);
        supportedProperties.add(GadgetProperty.X_COORDINATE);
        supportedProperties.add(GadgetProperty.Y_COORDINATE);
        supportedProperties.add(GadgetProperty.USE_HMI_TIME);
        supportedProperties.add(GadgetProperty.TIME_AND_DATE_STYLES);

        desktopOnly = false;

        setDefaultSize(new Dimension(128, 32));
        setMinimumSize(new Dimension(64, 16));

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

    // Builds (and caches per format) a Java date formatter from the gadget's time/date style
    protected DateFormat getDateFormatter() {
        GadgetData gd = getGadgetData();
        String style = gd.getTimeDateStyle();
        // Any style other than the time or date style falls through to the date-time pattern.
        String format = TIME_STYLE.equals(style) ? gd.getTimeFormat() :
                (DATE_STYLE.equals(style) ? gd.getDateFormat() : gd.getDateTimeFormat());


        // The key adds 24 in twenty-four-hour mode, so one pattern gets separate formatters; hh:mm
        // gives keys hh:mm and hh:mm24.
        String mapKey = format + (gd.isTwentyFourHourFormat() ? "24" : "");
        if(!dateFormats.containsKey(mapKey)) {
            String tempFormat = null;
            if (TIME_STYLE.equals(style)) {
                // Time patterns are lower-cased whole, so HH:MM becomes hh:mm, which
                // SimpleDateFormat reads as 12-hour hour and minute.
                tempFormat = format.toLowerCase();
            } else if (DATE_STYLE.equals(style)) {
                // Only Y and D are lowered, because SimpleDateFormat reads y as year and d as day
                // of month, while Y and D mean week year and day of year; M for month is kept.
                tempFormat = format.replaceAll("Y", "y").replaceAll("D", "d");
            } else {
                // The date-time pattern is split at spaces. The first part is converted like a
                // date and the second like a time, so MM/DD/YYYY HH:MM becomes MM/dd/yyyy hh:mm.
                // Any parts past the second are dropped, and at least one space is required or
                // parts[1] throws ArrayIndexOutOfBoundsException.
                String[] parts = format.split(" ");
                tempFormat = parts[0].replaceAll("Y", "y").replaceAll("D", "d");
                tempFormat = tempFormat + " " + parts[1].toLowerCase();
            }

            if (gd.isTwentyFourHourFormat()) {
                // Every h becomes H, switching to the 0-23 hour field, so hh:mm becomes HH:mm.
                tempFormat = tempFormat.replaceAll("h", "H");
            }
            SimpleDateFormat sdf = new SimpleDateFormat(tempFormat);

            dateFormats.put(mapKey, sdf);
        }

        // The returned formatter is the cached instance shared by all gadgets using the same key.
        return dateFormats.get(mapKey);
    }

    @Override
    public double getLabelOffset() {
        return -20;
    }

    @Override
    public String[] getTagNames() {
        return collectTagNames(getPort());
    }

    @Override
    public void paintGadget(Graphics2D g2, Rectangle clipRect, double zoomFactor) {
        GadgetData gd = getGadgetData();

        // Auto sizing uses getAutoFontSize; otherwise the stored size is scaled by zoom, so 12 at
        // zoom 1.5 gives 18, which is truncated to an int point size.
        double fontSize = gd.isAutoFontSize() ? getAutoFontSize(zoomFactor) : gd.getFontSize() * zoomFactor;
        Font font = new Font(gd.getFontName(), Font.PLAIN, (int) (float) fontSize);

        Color fg = gd.getColorFont();

        // The preview shows the machine's clock at paint time, not any HMI time.
        String text = getDateFormatter().format(new Date());

        //Paint Text
        g2.setFont(font);
        // Metrics are read after setFont so they describe the font the text is drawn in, which
        // getCenteredTextPosition needs for placement.
        FontMetrics fm = g2.getFontMetrics();
        // The background covers the whole clip rectangle and is drawn before the text; it is
        // skipped when no background color is set.
        if(gd.getColorBackground() != null) {
            g2.setColor(gd.getColorBackground());
            g2.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
        }
        Point location = getCenteredTextPosition(clipRect, fm, text);

        //paint text
        g2.setColor(fg);
        g2.drawString(text, location.x, location.y);
    }

    @Override
    protected void appendScript(StringBuffer sb, Rectangle2D.Double coordinates, int gadgetId, Dimension designSize) {
        GadgetData gd = getGadgetData();
        sb.append("<script type=module>");
        sb.append("import Updater from '../tagcode/common/updater.js';");
        sb.append("import {DigitalClock1} from'../" + getScriptModulePath() + "';");

        String varName = "digitalClock" + gadgetId;

        sb.append("let " + varName + " = new DigitalClock1(" + " 'clockDDiv" + gadgetId + "'," + " " + coordinates.x + "," + " " + coordinates.y + "," + " " + coordinates.width
                + "," + " " + coordinates.height + ");");

        //Creates hyperlink properties in JavaScript
        if (hasHyperlink()) {
            sb.append(varName + ".setHyperlink('" + formatForURL(gd.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(gd.getAction()) + "', " + (gd.getBehaviorPressTime().intValue() * 1000) + ");");
        }

        //Setting time
        sb.append(varName + ".useHmiTime = " + gd.isUseHmiTime() + ";");
        sb.append(varName + ".useTwentyFourHour = " + gd.isTwentyFourHourFormat() + ";");

        //Setting the date formats
        String formatType = gd.getTimeDateStyle();
        // If the style matches none of the three style constants, no formatString line is written.
        sb.append(varName + ".formatType = '" + formatType +"';");

        //Setting the format string
        if(formatType.equals(DATE_STYLE)) {
            // The script receives the stored pattern as is; the Java letter conversion in
            // getDateFormatter applies only to the editor preview.
            sb.append(varName + ".formatString = '" + gd.getDateFormat() +"';");
        }else if(formatType.equals(TIME_STYLE)) {
            sb.append(varName + ".formatString = '" + gd.getTimeFormat() +"';");
        }else if(formatType.equals(DATE_TIME_STYLE)) {
            sb.append(varName + ".formatString = '" + gd.getDateTimeFormat() +"';");
        }

        sb.append(varName + ".fontName = '" + gd.getFontName() +"';");
        // Font size is computed from the design height and written as a quoted string.
        sb.append(varName + ".fontSize = '" + scaleFontSize(designSize.height) +"';");
        sb.append(varName + ".fontColor = '" + gd.getFontColorInHEX() +"';");
        sb.append(varName + ".backgroundColor = '" + gd.getBackgroundColorInHEX() +"';");

        // The subscription uses the script object's own defaultTags list and is emitted before the
        // tag bindings and init.
        sb.append("Updater.subscribe(" + varName + "._callBackFunction, " + varName + ".defaultTags" + ");");
        /*Tag Bindings*/
        HtmlExportHelper.appendVisibilityScript(sb, this, "DigitalClock1", "digitalClock", gadgetId);
        // init is emitted only after the subscription and tag bindings.
        sb.append(varName + ".init();");
        /*Layering*/
        HtmlExportHelper.appendPostRender(sb, this, "digitalClock", gadgetId);

        sb.append("</script>");
    }

    @Override
    protected void appendDiv(StringBuffer sb, int gadgetId, int zOrder){
        // The concatenation yields clockDDiv plus the gadgetId, matching the constructor argument
        // in appendScript.
        sb.append("<div id=\"clockD" + "Div" + gadgetId + "\" class=\"clock\" style='z-index: " + zOrder + ";'>");
        sb.append("</div>");
    }
}

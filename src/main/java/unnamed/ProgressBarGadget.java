/*
 * Provides a progress bar gadget that paints a half-filled preview in the editor and emits the
 * HTML container and module script that build a live bar in the exported page. The constructor
 * registers the editable properties and the default colors and sizes. paintGadget reads the shared
 * GadgetData to lay out the bar and a sample label. appendScript turns the same data into property
 * assignments on a ProgressBar object, whose element id must match the div written by
 * appendDiv. ProgressLabelStyle maps the stored label-style string both to the preview text
 * and to the integer the script receives.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.function.Function;

public class ProgressBarGadget extends BaseGadget {
    private static final Color RED_COLOR = new Color(0xFF0000);
    private static final Color LIGHT_GRAY_COLOR = new Color(0xCCCCCC);
    /**
     * Created once in the constructor and returned by getPort, so compatibility checks and
     * tag-name lookups all go through the same NUMBER_ALL filter.
     */
    private GadgetPort tagFilter;

    protected ProgressBarGadget(Point pt, GadgetCatalog.GadgetType type) {
        super(pt, type);
        this.supportedProperties.add(GadgetProperty.STATUS_READ_TAGS);
        this.supportedProperties.add(GadgetProperty.GADGET_ROTATION);
        this.supportedProperties.add(GadgetProperty.FOREGROUND_COLOR);
        this.supportedProperties.add(GadgetProperty.BACKGROUND_COLOR);
        this.supportedProperties.add(GadgetProperty.VISIBLE);
        this.supportedProperties.add(GadgetProperty.TOUCHABLE);
        this.supportedProperties.add(GadgetProperty.PROGRESS_VALUE);
        this.supportedProperties.add(GadgetProperty.PROGRESS_LABEL_TEXT_OPTIONS);
        this.supportedProperties.add(GadgetProperty.WIDTH);
        this.supportedProperties.add(GadgetProperty.HEIGHT);
        this.supportedProperties.add(GadgetProperty.X_COORDINATE);
        this.supportedProperties.add(GadgetProperty.Y_COORDINATE);
        // The bar starts at 160 by 32 with a 32 by 32 minimum, and resizable is cleared below.
        this.setDefaultSize(new Dimension(160, 32));
        this.setMinimumSize(new Dimension(32, 32));
        getGadgetData().setColorForeground(RED_COLOR);
        getGadgetData().setColorBackground(LIGHT_GRAY_COLOR);
        this.keepAspectRatio = true;
        this.tagFilter = new GadgetPort(PortType.NUMBER_ALL, false);
    }

    @Override
    public GadgetPort getPort() {
        return this.tagFilter;
    }

    @Override
    public boolean checkPort(int dataType) {
        return this.getPort().accepts(dataType);
    }

    @Override
    public String[] getTagNames() {
        return collectTagNames(this.getPort());
    }

    @Override
    public void paintGadget(Graphics2D g2, Rectangle rect, double mag) {

        GadgetData data = getGadgetData();
        // The stored style string is matched exactly against the enum labels, and the chosen style
        // produces the sample text; for example, PERCENTAGE always yields 50%.
        ProgressLabelStyle labelStyle = ProgressLabelStyle.fromLabel(data.getProgressLabelStyle());
        String text = labelStyle.labelExample(data);

        // Auto sizing defers to getAutoFontSize; otherwise the stored size is scaled by mag, and
        // the int cast below truncates it, so a size of 11 at mag 1.5 gives 16.5 and a 16-point
        // font.
        double fontSize = (data.isAutoOnFontSize()) ? this.getAutoFontSize(mag) : data.getOnTextFontSize() * mag;
        // The corner arc scales with zoom: mag 1.5 gives 9 pixels.
        int roundness = (int) (6.0 * mag);
        // A rotation override replaces the stored rotation for painting without changing the data.
        double angle = rotating ? rotationAngle : data.getGadgetRotation();
        double rotAngle = Math.toRadians(angle);

        g2.setStroke(new BasicStroke(1));
        g2.setColor(data.getColorBackground());
        g2.setFont(new Font(data.getOnTextFontName(), Font.BOLD, (int) fontSize));
        // Metrics are read after setFont, so ascent, leading and string width all match the bold
        // label font.
        FontMetrics metrics = g2.getFontMetrics();

        // The rotation is about the rectangle centre, so every shape below turns in place; the
        // opposite rotate further down undoes it.
        g2.rotate(rotAngle, rect.getCenterX(), rect.getCenterY());

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // When no background color is set, the fill is skipped and only the filled half and the
        // gray outline show.
        if (data.getColorBackground() != null) {
            g2.fillRoundRect(rect.x, rect.y, rect.width, rect.height, roundness, roundness);
        }

        g2.setColor(data.getColorForeground());
        // The preview always fills exactly half the width, which matches the 50 percent sample
        // labels.
        g2.fillRoundRect(rect.x, rect.y, rect.width / 2, rect.height, roundness, roundness);

        g2.setColor(Color.GRAY);
        g2.drawRoundRect(rect.x, rect.y, rect.width, rect.height, roundness, roundness);

        g2.setColor(data.getOnTextColorFont());
        // getCenteredTextPosition supplies the default position, and the alignment strings below override one
        // axis at a time.
        Point pt = getCenteredTextPosition(rect, metrics, text);

        int outputY = pt.y;
        int outputX = pt.x;
        // Top puts the baseline one ascent below the top edge; Bottom lifts it from the bottom
        // edge by the leading plus 2*mag.
        if (data.getOnVertFontAlignment().equals("Top")) {
            outputY = rect.y + metrics.getAscent();
        } else if (data.getOnVertFontAlignment().equals("Bottom")) {
            outputY = (rect.y + rect.height) - metrics.getLeading() - (int) (2.0 * mag);
        }

        // Left and Right keep a 5*mag inset; for example, x 10, width 160, mag 1 and a 30-pixel
        // string give a Right x of 10+160-5-30 = 135.
        if (data.getOnHorizFontAlignment().equals("Left")) {
            outputX = rect.x + (int) (5.0 * mag);
        } else if (data.getOnHorizFontAlignment().equals("Right")) {
            outputX = (rect.x + rect.width) - (int) (5.0 * mag) - metrics.stringWidth(text);
        }


        // Drawn while the transform is still rotated, so the label turns with the bar.
        if (data.getRotateLabelWithObject()) {
            g2.drawString(text, outputX, outputY);
        }

        g2.rotate(-rotAngle, rect.getCenterX(), rect.getCenterY());

        // Drawn after the rotation is undone, so the label stays horizontal at the same unrotated
        // coordinates.
        if (!data.getRotateLabelWithObject()) {
            g2.drawString(text, outputX, outputY);
        }
    }

    /**
     * Each constant pairs the display label stored in GadgetData, the integer that appendScript
     * sends as progressLabelStyle, and a function that gives the editor preview text.
     */
    public enum ProgressLabelStyle {
        NONE("None", 0, (g) -> ""),
        PERCENTAGE("Percentage", 1, (g) -> "50%"),
        /**
         * With the max option the preview shows half of progressMax; otherwise it assumes a 0 to
         * 100 range and shows 50.
         */
        VALUE_ONLY("Value", 2, (g) -> g.getProgressPercentOption().equals(MAX_PERCENT_OPTION) ? ((g.getProgressMax() / 2) + "") : "50"),
        VALUE_OVER_MAX("Value / Max", 3, (g) -> g.getProgressPercentOption().equals(MAX_PERCENT_OPTION) ? ((g.getProgressMax() / 2) + " / " + g.getProgressMax()) : "50 / 100"),
        VALUE_OVER_MAX_WITH_PERCENTAGE("Value / Max (%)", 4, (g) -> g.getProgressPercentOption().equals(MAX_PERCENT_OPTION) ? ((g.getProgressMax() / 2) + " / " + g.getProgressMax() + " (50%)") : "50 / 100 (50%)");

        public final String label;
        public final int value;
        private final Function<GadgetData, String> exampleFunction;

        ProgressLabelStyle(String label, int value, Function<GadgetData, String> f) {
            this.label = label;
            this.value = value;
            this.exampleFunction = f;
        }

        public String labelExample(GadgetData g) {
            return this.exampleFunction.apply(g);
        }

        /**
         * Labels come back in declaration order, so index i matches values()[i].
         */
        public static String[] labels() {
            ProgressLabelStyle[] vals = ProgressLabelStyle.values();
            String[] result = new String[vals.length];
            int idx = 0;
            for (ProgressLabelStyle p : vals) {
                result[idx++] = p.label;
            }
            return result;
        }

        /**
         * Exact, case-sensitive match; a label that matches no constant returns null.
         */
        public static ProgressLabelStyle fromLabel(String label) {
            for (ProgressLabelStyle p : ProgressLabelStyle.values()) {
                if (p.label.equals(label)) {
                    return p;
                }
            }
            return null;
        }
    }

    @Override
    protected void appendScript(StringBuffer output, Rectangle2D.Double rect, int index, Dimension maxSize) {
        GadgetData data = getGadgetData();
        output.append("<script type=module>");
        output.append("import Updater from '../tagcode/common/updater.js';");
        output.append("import {ProgressBar} from'../" + getScriptModulePath() + "';");
        output.append("let progressBar" + index + " = new ProgressBar('progressBarDiv" + index + "'," + rect.x + ", " + rect.y + ", " + rect.width + ", " + rect.height + " );");

        if (this.hasHyperlink()) {
            // The press time is multiplied by 1000 before it becomes the hyperlink's third
            // argument.
            output.append("progressBar" + index + ".setHyperlink('" + this.formatForURL(data.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(data.getAction()) + "', " + (data.getBehaviorPressTime() * 1000) + ");");
        }

        // With the max option the bar gets an explicit maximum; otherwise pidMode is switched on
        // and no maximum is sent.
        if (data.getProgressPercentOption().equals(MAX_PERCENT_OPTION)) {
            output.append("progressBar" + index + ".progressMax=" + (data.getProgressMax()) + ";");
        } else {
            output.append("progressBar" + index + ".pidMode=true;");
        }

        // Sends the enum's integer value, not its label.
        output.append("progressBar" + index + ".progressLabelStyle=" + ProgressLabelStyle.fromLabel(data.getProgressLabelStyle()).value + ";");

        HtmlExportHelper.appendLabelStyle(output, "progressBar" + index, this, maxSize.height);

        output.append("progressBar" + index + ".barColor='" + (data.getForegroundColorInHEX()) + "';");
        output.append("progressBar" + index + ".bgColor='" + (data.getBackgroundColorInHEX()) + "';");

        HtmlExportHelper.appendVisibilityScript(output, this, "ProgressBar", "progressBar", index);
        HtmlExportHelper.appendPostRender(output, this, "progressBar", index);

        String[] readTags = this.getStatusReadTags();
        // Tag wiring happens only when read tags exist: the first tag becomes progressTag, while
        // the subscription covers every key of the map built from all read tags.
        if (readTags != null && readTags.length > 0) {
            output.append("progressBar" + index + ".progressTag='" + (HtmlExportHelper.escapeText(readTags[0])) + "';");
            output.append("let tagValueMap" + index + " = new Map ([");
            HtmlExportHelper.appendTagEntries(output, this.getStatusReadTags());
            output.append("]);");
            output.append("Updater.subscribe(progressBar" + index + ".callbackFunction, [...tagValueMap" + index + ".keys()]);");
        }

        // render runs after all properties are assigned, and rotate runs after render.
        output.append("progressBar" + index + ".render();");

        // The flag is true when the label must stay horizontal, which mirrors the two drawString
        // branches in paintGadget.
        boolean unrotatedLabel = !data.getRotateLabelWithObject();
        output.append("progressBar" + index + ".rotate(" + (data.getGadgetRotation()) + ", " + unrotatedLabel + " );");
        output.append("</script>");
    }

    @Override
    protected void appendDiv(StringBuffer buf, int index, int zIndex) {
        // This id must equal the one passed to new ProgressBar in appendScript, so both must be
        // given the same index.
        buf.append("<div id=\"progressBarDiv" + index + "\" style='z-index: " + zIndex + ";'></div>");
    }
}

/*
 * Defines a numeric display gadget for the HMI page editor. It declares which properties and tag
 * types it accepts, paints a design-time preview of the number, and writes the HTML and JavaScript
 * that show the live value in the exported page. The preview and the script both use the same
 * GadgetData settings for digit count, fractional digits, comma separators and prefix/suffix text.
 * appendDiv and appendScript are tied by the index argument: the script looks up the div
 * whose id is built from the same index, so both must be called with the same value for one
 * gadget.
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
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class AsciiIndicatorGadget extends BaseGadget {
	/**
	 * Two-pixel dashes with six-pixel gaps. The public stroke is reused by DataEntryGadget to
	 * outline gadgets that have no background colour.
	 */
	private static final float[] DASH_PATTERN = { 2f, 6f };
	public static final BasicStroke DASHED_STROKE = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			10.0f, DASH_PATTERN, 0.0f);

	private GadgetPort port;

	protected AsciiIndicatorGadget(Point location, GadgetCatalog.GadgetType gt) {
		super(location, gt);

		// Populate the Property list for AsciiIndicator Port
		supportedProperties.add(GadgetProperty.STATUS_READ_TAGS_WITH_FLOAT);
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.FONT_COLOR);
		supportedProperties.add(GadgetProperty.FONT_SIZE_HANDLING);
		supportedProperties.add(GadgetProperty.FONT_NAME);
		supportedProperties.add(GadgetProperty.COMMA_SEPARATOR);
		supportedProperties.add(GadgetProperty.JUSTIFY);
		supportedProperties.add(GadgetProperty.BACKGROUND_COLOR);
		supportedProperties.add(GadgetProperty.NBR_DIGITS);
		supportedProperties.add(GadgetProperty.NBR_FRACTIONAL);
		supportedProperties.add(GadgetProperty.PREFIX_TEXT);
		supportedProperties.add(GadgetProperty.SUFFIX_TEXT);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);

		// Set default and minimum size to 128x32
		setDefaultSize(new Dimension(128, 32));
		// The minimum equals the default, so the gadget can be enlarged but never shrunk below
		// 128x32.
		setMinimumSize(new Dimension(128, 32));

		// initialize fontProperties color with yellow
		gadgetData.setFontColor(Color.YELLOW.getRGB());

		// With keepAspectRatio false, width and height can be changed independently.
		keepAspectRatio = false;
		// The port accepts any numeric type; checkPort and getTagNames both go through it.
		port = new GadgetPort(PortType.NUMBER_ALL, false);
	}

	@Override
	public GadgetPort getPort() {
		return port;
	}

	@Override
	public boolean checkPort(int dataType) {
		return getPort().accepts(dataType);
	}

	@Override
	public String[] getTagNames() {
		return collectTagNames(getPort());
	}

	/**
	 * Builds a zero-filled preview string with the configured layout rather than a real value.
	 * Example: 7 digits with 2 fractional and separators on gives a leading count of 5, so the
	 * loop builds "000,00", reversal gives "00,000", and the result is prefix + "00,000.00" +
	 * suffix. If fractional digits exceed total digits, the leading count goes negative and the
	 * loop adds nothing.
	 */
	static String formatValue(GadgetData gadgetData) {
		int totalNumDigits = gadgetData.getNbrOfDigits();
		int numFractionalDigits = gadgetData.getNbrOfFractionalDigits();
		int numLeadingDigits = totalNumDigits - numFractionalDigits;

		boolean doSeperators = gadgetData.getShowCommaSeparator();
		StringBuffer leadingPart = new StringBuffer();
		// The decimal point is added only when there is at least one fractional digit, so 0
		// fractional digits yields a string with no point.
		StringBuffer fractionalPart = new StringBuffer((numFractionalDigits > 0) ? "." : "");

		// --- Build the fractional part ---

		for (int i = 0; i < numFractionalDigits; i++) {
			fractionalPart.append(0);
		}

		// --- Build the leading part, from right to left so that separators are inserted
		// in the correct place ---

		for (int j = 0; j < numLeadingDigits; j++) {
			// j counts the digits already written from the right, so a comma lands before the 4th,
			// 7th and every later third digit counted leftward from the point.
			if (doSeperators && j > 0 && j % 3 == 0) {
				leadingPart.append(",");
			}
			leadingPart.append(0);
		}

		// reverse flips the right-to-left buffer; since every digit is zero, this only moves the
		// commas to their proper left-side positions.
		StringBuffer formatBuffer = leadingPart.reverse();

		return gadgetData.getPrefixText() + formatBuffer.toString() + fractionalPart.toString()
				+ gadgetData.getSuffixText();
	}

	@Override
	public void paintGadget(Graphics2D g2d, Rectangle bounds, double zFactor) {
		GadgetData gadgetData = getGadgetData();

		// Auto sizing comes from getAutoFontSize; otherwise the stored size is scaled by the
		// zoom factor. The later cast to int truncates, so 11.8 becomes 11.
		double fontSize = (gadgetData.isAutoFontSize()) ? getAutoFontSize(zFactor)
				: gadgetData.getFontSize() * zFactor;

		Font font = new Font(gadgetData.getFontName(), Font.PLAIN, (int) ((float) (fontSize)));

		// --- Format display

		String formatPreview = formatValue(gadgetData);

		// --- Set up Graphics

		Color foreColor = gadgetData.getColorFont();

		g2d.setFont(font);

		// Metrics are read after setFont, so calculateTextPosition measures the preview in the
		// font actually drawn.
		FontMetrics fm = g2d.getFontMetrics();

		// --- Draw background if any ---

		if (gadgetData.getColorBackground() != null) {
			g2d.setColor(gadgetData.getColorBackground());
			g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

			// paint a gradient inside the background

			Paint savedPaint = g2d.getPaint();

			double aspect = (double) bounds.width / bounds.height;

			// The gradient is drawn in a space stretched horizontally by aspect, so the circle of
			// radius height/2 becomes an ellipse across the box.
			AffineTransform at = AffineTransform.getScaleInstance(aspect, 1);

			// The centre x is divided by aspect because the transform multiplies it back, which
			// lands the centre at the middle of the bounds.
			Point2D.Double center = new Point2D.Double((bounds.x + (bounds.width / 2)) / aspect,
					bounds.y + (bounds.height / 2));

			float radius = bounds.height / 2;

			float[] dist = { 0f, 1f };

			// color the gradient with a faint tint of the font
			Color fontColor = new Color(foreColor.getRed() / 255f, foreColor.getGreen() / 255f, foreColor.getBlue() / 255f,
					0.05f);

			Color[] colors = { fontColor, gadgetData.getColorBackground() };

			g2d.setPaint(new RadialGradientPaint(center, radius, center, dist, colors,
					MultipleGradientPaint.CycleMethod.NO_CYCLE, MultipleGradientPaint.ColorSpaceType.SRGB, at));

			// This second fill paints the gradient over the solid background just drawn.
			g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

			// restore the state
			g2d.setPaint(savedPaint);

		}

		// --- If background is null, draw rectangle in the background the same size as
		// the gadget with a dashed border ---

		else {
			g2d.setStroke(DASHED_STROKE);
			g2d.setColor(Color.BLACK);
			g2d.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}

		// The position depends on the bounds, the font metrics and the formatted string;
		// justification is handled inside calculateTextPosition.
		Point textPosition = calculateTextPosition(bounds, fm, formatPreview);

		// --- Draw foreground ---

		g2d.setColor(foreColor);
		g2d.drawString(formatPreview, textPosition.x, textPosition.y);
	}

	@Override
	protected void appendScript(StringBuffer sb, Rectangle2D.Double position, int index, Dimension panelSize) {
		// Every JavaScript name gets index appended so several gadgets on one page do not collide.
		// The div id passed to the constructor must match the one appendDiv writes for the same
		// index.
		GadgetData gd = this.getGadgetData();
		int dataType = -1;
		sb.append("<script type=module>");
		sb.append("import Updater from '../tagcode/common/updater.js';");
		sb.append("import {AsciiIndicator} from'../" + getScriptModulePath() + "';");
		sb.append("let asciiIndicator" + index + " = new AsciiIndicator('asciiIndicatorDiv" + index + "', '"
				+ gd.getBackgroundColorInHEX() + "', " + position.x + ", " + position.y + ", " + position.width + ", "
				+ position.height + " );");
		// tagValueMap is filled from the read tags and later supplies the key list passed to
		// Updater.subscribe, so it must be emitted before that call.
		sb.append("let tagValueMap" + index + " = new Map ([");
		HtmlExportHelper.appendTagEntries(sb, this.getStatusReadTags());
		sb.append("]);");
		sb.append("asciiIndicator" + index + ".indicatorText = '';");

		sb.append("asciiIndicator" + index + ".numeric = true;");
		sb.append("asciiIndicator" + index + ".textColor = '" + gd.getFontColorInHEX() + "';");
		// Text fields from GadgetData go through toScriptString because they land inside
		// single-quoted JavaScript literals.
		sb.append("asciiIndicator" + index + ".fontName = '" + toScriptString(gd.getFontName()) + "';");
		sb.append("asciiIndicator" + index + ".fontSize = " + scaleFontSize(panelSize.height) + ";");

		sb.append("asciiIndicator" + index + ".numOfDigits = " + gd.getNbrOfDigits() + ";");
		sb.append("asciiIndicator" + index + ".numOfFractionalDigits = " + gd.getNbrOfFractionalDigits() + ";");
		sb.append("asciiIndicator" + index + ".justifyMode = '" + gd.getJustifyOption() + "';");
		sb.append("asciiIndicator" + index + ".useCommas = " + gd.getShowCommaSeparator() + ";");

		sb.append("asciiIndicator" + index + ".prefixText = '" + toScriptString(gd.getPrefixText()) + "';");
		sb.append("asciiIndicator" + index + ".suffixText = '" + toScriptString(gd.getSuffixText()) + "';");

		String[] currentStatusReadTags = this.getStatusReadTags();
		// Only the first read tag drives the indicator. With no read tag, the data type stays -1
		// and tagIsFloat is computed from that value.
		if ((currentStatusReadTags != null) && (currentStatusReadTags.length > 0)) {
			sb.append("asciiIndicator" + index + ".indicatorTag = '"
					+ HtmlExportHelper.escapeText(this.getStatusReadTags()[0]) + "';");
			dataType = TypeCompatibility.lookupTag(currentStatusReadTags[0]).getDataType();
		}
		sb.append("asciiIndicator" + index + ".tagIsFloat = " + TypeCompatibility.isFloatType(dataType) + ";");

		if (this.hasHyperlink()) {
			// The press time is multiplied by 1000 before being written into the script.
			sb.append("asciiIndicator" + index + ".setHyperlink('" + formatForURL(gd.getForwardPageURL()) + ".html', '"
					+ toScriptString(gd.getAction()) + "', " + gd.getBehaviorPressTime().intValue() * 1000 + ");");
		}
		HtmlExportHelper.appendVisibilityScript(sb, this, "AsciiIndicator", "asciiIndicator", index);
		HtmlExportHelper.appendPostRender(sb, this, "asciiIndicator", index);
		// The subscription comes last, after all properties and bindings are set on the object.
		sb.append(
				"Updater.subscribe(asciiIndicator" + index + ".callbackFunc, [...tagValueMap" + index + ".keys()]);");
		sb.append("</script>");
	}

	private static String toScriptString(String value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '\u2028'
					|| c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	@Override
	protected void appendDiv(StringBuffer sb, int index, int zIndex) {
		// The outer div id matches the 'asciiIndicatorDiv' + index passed to the AsciiIndicator
		// constructor, and zIndex sets its stacking order among gadgets.
		sb.append("<div id=\"asciiIndicatorDiv" + index + "\" class=\"indicatorContainer\" style='z-index: " + zIndex
				+ ";'>");
		sb.append("<div id=\"asciiIndInner" + index + "\"" + " class=\"textBackground\">");
		sb.append("<div></div>");
		sb.append("</div>");
		sb.append("</div>");
	}
}

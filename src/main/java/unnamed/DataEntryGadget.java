/*
 * Defines a numeric entry gadget. It paints a zero-filled preview like AsciiIndicatorGadget,
 * reusing its formatValue and dashed stroke, and exports an HTML entry box plus an on-screen
 * keyboard. appendDiv writes two divs per gadget, and appendScript creates a DataEntry object
 * and a TenKey or HexKey keyboard bound to them by ids built from the same index. The script wires
 * the first write tag as the entry target. It subscribes both objects to the tag map and the
 * status read tag, and to the notify and handshake tags when present.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.tag.AdcDataType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Numeric data entry gadget. Besides the entry box it generates a TenKey or
 * HexKey keyboard, together with the status, notify and handshake tags.
 */
public class DataEntryGadget extends BaseGadget {

	/**
	 * Accepts all numeric port types; tag acceptance and the tag list both come from this port.
	 */
	private GadgetPort port;

	protected DataEntryGadget(Point location, GadgetCatalog.GadgetType gt) {
		super(location, gt);

		// Populate the Property list to add
		supportedProperties.add(GadgetProperty.STATUS_READ_TAGS_WITH_FLOAT);
		supportedProperties.add(GadgetProperty.WRITE_TAGS_WITH_FLOAT);
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.TOUCHABLE);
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
		supportedProperties.add(GadgetProperty.DISPLAY_UNSIGNED_AS_HEX);
		supportedProperties.add(GadgetProperty.HANDSHAKE_AND_NOTIFY_OPTION);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);
		supportedProperties.add(GadgetProperty.NUMERIC_MIN_VALUE);
		supportedProperties.add(GadgetProperty.NUMERIC_MAX_VALUE);

		// Set Default and Minimum Gadget Size
		setDefaultSize(new Dimension(128, 32));
		setMinimumSize(new Dimension(128, 32));

		// do not constrain proportions
		keepAspectRatio = false;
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

	@Override
	public void paintGadget(Graphics2D g2d, Rectangle bounds, double zFactor) {
		GadgetData gadgetData = getGadgetData();

		// Same font rule as AsciiIndicatorGadget: an automatic size, or the stored size times the
		// zoom factor, truncated to int.
		double fontSize = (gadgetData.isAutoFontSize()) ? getAutoFontSize(zFactor)
				: gadgetData.getFontSize() * zFactor;

		Font font = new Font(gadgetData.getFontName(), Font.PLAIN, (int) ((float) (fontSize)));

		// --- Format display

		String formatPreview = AsciiIndicatorGadget.formatValue(gadgetData);

		// --- Set up Graphics

		Color foreColor = gadgetData.getColorFont();

		g2d.setFont(font);

		// Metrics come from the font just set, so text positioning measures the font that is
		// drawn.
		FontMetrics fm = g2d.getFontMetrics();

		// --- Draw background if any ---

		if (gadgetData.getColorBackground() != null) {
			g2d.setColor(gadgetData.getColorBackground());
			// Unlike AsciiIndicatorGadget, only a flat fill is drawn, with no gradient overlay.
			g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}

		// --- If background is null, draw rectangle in the background the same size as
		// the gadget with a dashed border ---

		else {
			g2d.setStroke(AsciiIndicatorGadget.DASHED_STROKE);
			g2d.setColor(Color.BLACK);
			g2d.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}

		Point textPosition = calculateTextPosition(bounds, fm, formatPreview);

		// --- Draw foreground ---

		g2d.setColor(foreColor);
		g2d.drawString(formatPreview, textPosition.x, textPosition.y);
	}

	@Override
	protected void appendScript(StringBuffer sb, Rectangle2D.Double position, int index, Dimension panelSize) {
		GadgetData gd = this.getGadgetData();
		sb.append("<script type=module>\n");
		sb.append("import Updater from '../tagcode/common/updater.js';\n");
		sb.append("import {DataEntry} from '../" + getScriptModulePath() + "';\n");
		
		// Stays -1 when there is no write tag. That value later decides tagIsFloat and can select
		// the HexKey keyboard.
		int dataType = -1;

		sb.append("let dataEntry" + index + " = new DataEntry('dataEntryDiv" + index + "', " + position.x
				+ ", " + position.y + ", " + position.width + ", " + position.height + ",  );\n");// TODO figure out what
																									// is missing in this
		sb.append("let tagValueMap" + index + " = new Map ([");
		// Fills the map from this gadget's tags through HtmlExportHelper; its keys become
		// tagsToUpdate and the subscription lists below.
		HtmlExportHelper.appendTagMapEntries(sb, this, false, 1);
		sb.append("]);\n");

		sb.append("dataEntry" + index + ".tagsToUpdate = [...tagValueMap" + index + ".keys()];\n");
		String[] currentWriteTags = this.getWriteTags();
		// Only the first write tag becomes the entry field, and its looked-up data type is written
		// as tagType.
		if ((currentWriteTags != null) && (currentWriteTags.length > 0)) {
			sb.append("dataEntry" + index + ".entryField ='" + HtmlExportHelper.escapeText(currentWriteTags[0])
					+ "';\n");// assuming only 1 UI input tag
			dataType = TypeCompatibility.lookupTag(currentWriteTags[0]).getDataType();
			sb.append("dataEntry" + index + ".tagType = " + dataType + ";\n");
		}
		sb.append("dataEntry" + index + ".numeric = true;\n");
		sb.append("dataEntry" + index + ".passwordMode = " + gd.getPasswordModeOption() + ";\n");
		sb.append("dataEntry" + index + ".tagIsFloat = " + TypeCompatibility.isFloatType(dataType) + ";\n");

		// min and max are emitted unquoted as numeric literals; the keyboard receives the same
		// limits as _min and _max further down.
		sb.append("dataEntry" + index + ".min = " + gd.getMinimumValue() + ";\n");
		sb.append("dataEntry" + index + ".max = " + gd.getMaximumValue() + ";\n");

		sb.append("dataEntry" + index + ".bgColor = '" + gd.getBackgroundColorInHEX() + "';\n");
		sb.append("dataEntry" + index + ".textColor = '" + gd.getFontColorInHEX() + "';\n");
		sb.append("dataEntry" + index + ".fontName = '" + toScriptString(gd.getFontName()) + "';\n");
		sb.append("dataEntry" + index + ".fontSize = " + scaleFontSize(panelSize.height)+";\n");
		sb.append("dataEntry" + index + ".numOfDigits = " + gd.getNbrOfDigits() + ";\n");
		sb.append("dataEntry" + index + ".numOfFractionalDigits = " + gd.getNbrOfFractionalDigits() + ";\n");
		sb.append("dataEntry" + index + ".justifyMode = '" + gd.getJustifyOption() + "';\n");
		sb.append("dataEntry" + index + ".useCommas = " + gd.getShowCommaSeparator() + ";\n");
		sb.append("dataEntry" + index + ".prefixText = '" + toScriptString(gd.getPrefixText()) + "';\n");
		sb.append("dataEntry" + index + ".suffixText = '" + toScriptString(gd.getSuffixText()) + "';\n");
		if (this.hasHyperlink()) {
			sb.append("dataEntry" + index + ".setHyperlink('" + formatForURL(gd.getForwardPageURL()) + ".html', '"
					+ toScriptString(gd.getAction()) + "', " + gd.getBehaviorPressTime().intValue() * 1000 + ");");
		}
		// Touch and visibility scripts are appended before render() is called on the entry object.
		HtmlExportHelper.appendTouchScript(sb, this, "DataEntry", "dataEntry", index);
		HtmlExportHelper.appendVisibilityScript(sb, this, "DataEntry", "dataEntry", index);
		sb.append("dataEntry" + index + ".render();\n");
		sb.append("dataEntry" + index + ".displayAsHex =" + gd.getDisplayAsHex() + ";\n");
		// Links the entry box to the keyboard div that appendDiv writes with the same index.
		sb.append("dataEntry" + index + ".opensWith = 'keyboardDiv" + index + "';\n");
		HtmlExportHelper.appendPostRender(sb, this, "dataEntry", index);

		sb.append(
				"Updater.subscribe(dataEntry" + index + ".callbackFunc, [...tagValueMap" + index + ".keys()]);\n");

		// The status read tag is subscribed separately from the tag map, and only its first entry
		// is used.
		if (gd.hasSelectedStatusReadTag()) {
			sb.append(
					"dataEntry" + index + ".readTag ='"
							+ HtmlExportHelper.escapeText(gd.getSelectedStatusReadTagList()[0]) + "';");
			sb.append("Updater.subscribe(dataEntry" + index + ".callbackFunc, ['"
					+ HtmlExportHelper.escapeText(gd.getSelectedStatusReadTagList()[0]) + "']);\t");
		}

		// create the keyboard
		String keyboardClass = "TenKey";

		// check if there is dtype +displayAsHex
		if ((gd.getDisplayAsHex() && (dataType == -1 || dataType == AdcDataType.DWORD
				|| dataType == AdcDataType.WORD))) {
			// HexKey is used only when hex display is on and the write tag's type is -1 (no write
			// tag), DWORD or WORD. Every other case keeps TenKey.
			keyboardClass = "HexKey";
			// The module path is cut from 'tagcode' onward, and backslashes become slashes to form
			// a relative URL. scriptRootPath must contain 'tagcode', otherwise indexOf gives -1 and
			// substring throws. The import appears mid-script, which works because ES module
			// imports are hoisted.
			String hexKeyPath = scriptRootPath + "common/keyboard/standard/hexkey.js";
			sb.append("import {HexKey} from '../"
					+ hexKeyPath.substring(hexKeyPath.indexOf("tagcode"), hexKeyPath.length()).replace("\\", "/")
					+ "';\n");
			sb.append("let keyboard" + index + " = new " + keyboardClass + "('keyboardDiv" + index + "', 0, 0, 10, 10);\n");
		}
		else {
			String path = scriptRootPath + "common/keyboard/standard/tenkey.js";
			sb.append("import {TenKey} from '../"
					+ path.substring(path.indexOf("tagcode"), path.length()).replace("\\", "/")
					+ "';\n");
			sb.append("let keyboard" + index + " = new " + keyboardClass + "('keyboardDiv" + index + "', 0, 0, 10, 10);\n");
		}
		// The keyboard mirrors the entry box's password, digit, justify and range settings.
		sb.append("keyboard" + index + ".passwordMode = " + gd.getPasswordModeOption() + ";\n");
		sb.append("keyboard" + index + ".numOfDigits = " + gd.getNbrOfDigits() + ";\n");
		sb.append("keyboard" + index + ".numOfFractionalDigits = " + gd.getNbrOfFractionalDigits() + ";\n");
		sb.append("keyboard" + index + ".justifyMode = '" + gd.getJustifyOption() + "';\n");
		sb.append("keyboard" + index + "._min = " + gd.getMinimumValue() + ";\n");
		sb.append("keyboard" + index + "._max = " + gd.getMaximumValue() + ";\n");

		// Subscribes the keyboard to the same tag map keys as the entry object.
		sb.append("Updater.subscribe(keyboard" + index + ".callbackFunc, [...tagValueMap" + index + ".keys()]);\n");

		if (gd.hasSelectedStatusReadTag()) {
			sb.append(
					"keyboard" + index + ".readTag ='"
							+ HtmlExportHelper.escapeText(gd.getSelectedStatusReadTagList()[0]) + "';");
			sb.append("Updater.subscribe(keyboard" + index + ".callbackFunc, ['"
					+ HtmlExportHelper.escapeText(gd.getSelectedStatusReadTagList()[0]) + "']);\t");
		}

		String[] currentNotifyTags = this.getNotifyTags();
		// Only the first notify tag is used; it is both subscribed and stored on the keyboard.
		if ((currentNotifyTags != null) && (currentNotifyTags.length > 0)) {
			sb.append(
					"Updater.subscribe(keyboard" + index + ".callbackFunc, ['"
							+ HtmlExportHelper.escapeText(currentNotifyTags[0]) + "']);\n");
			sb.append("keyboard" + index + ".notifyTag ='" + HtmlExportHelper.escapeText(currentNotifyTags[0])
					+ "';\n");
		}

		String[] currentHandshakeTags = this.getHandshakeTags();
		// The handshake timeout is written only when a handshake tag exists.
		if (currentHandshakeTags != null && currentHandshakeTags.length > 0) {
			sb.append("Updater.subscribe(keyboard" + index + ".callbackFunc, ['"
					+ HtmlExportHelper.escapeText(currentHandshakeTags[0]) + "']);\n");
			sb.append("keyboard" + index + ".handshakeTag ='" + HtmlExportHelper.escapeText(currentHandshakeTags[0])
					+ "';\n");
			sb.append("keyboard" + index + ".handshakeTimeout = " + gd.getHandshakeTimeout() + ";\n");
		}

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
		// add the dataentry
		sb.append("<div id=\"keyboardDiv" + index + "\" style='z-index:-5;'></div>");
		// The keyboard div written just before has z-index -5, which places it behind other
		// content; this entry div uses the gadget's zIndex. Both ids must match the names
		// appendScript uses for the same index.
		sb.append("<div id=\"dataEntryDiv" + index + "\" class=\"entryDiv\" style='z-index: " + zIndex + ";'></div>");
	}
}

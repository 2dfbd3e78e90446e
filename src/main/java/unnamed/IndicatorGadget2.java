/*
 * Builds an on/off indicator gadget driven by a boolean status tag. The constructor sets editable
 * properties, adds style names from the "Indicator" entry of StyleRegistry and defaults the
 * foreground to Square Indicator. On export, appendDiv writes a container div holding the light
 * div and a text span. appendScript writes a module script that builds an Indicator on those ids
 * and picks images by foreground option. It then sets colors, texts, blinking, hyperlink and
 * rotation and subscribes the light to the first status tag. Both methods must get the same index
 * so the ids match.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * IndicatorGadget2 renders an indicator with on and off text.
 *
 * The indicator can be shown as a square indicator, as a built-in
 * image pair or as a custom image set.
 *
 * The indicator can blink locally at a set blink rate.
 */
public class IndicatorGadget2 extends BaseGadget {

	private GadgetPort port;

	protected IndicatorGadget2(Point loc, GadgetCatalog.GadgetType type) {
		super(loc, type);

		supportedProperties.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		supportedProperties.add(GadgetProperty.LOCAL_BLINK_OPTION);
		supportedProperties.add(GadgetProperty.GADGET_ROTATION);
		supportedProperties.add(GadgetProperty.VISIBLE);


		supportedProperties.add(GadgetProperty.FOREGROUND_OPTION);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);

		supportedProperties.add(GadgetProperty.ON_TEXT_OPTIONS);
		supportedProperties.add(GadgetProperty.OFF_TEXT_OPTIONS);
		supportedProperties.add(GadgetProperty.ROTATE_LABEL_WITH_OBJECT);

		setDefaultSize(new Dimension(48, 48));
		setMinimumSize(new Dimension(32, 32));

		// When a registry is present, the Indicator style names are appended to styleNames if
		// found, and widgetStyle is set to the lookup result even when that result is null.
		// Without a registry, both stay as they were.
		if (StyleRegistry.getWidgetStyles() != null) {
			WidgetStyleMetrics metrics = StyleRegistry.getWidgetStyles().get("Indicator");
			if (metrics != null) {
				styleNames = com.renlalio.apps.plaf.borg.ArrayUtil.concat(styleNames, metrics.getStyles().keySet().toArray(new String[0]));
			}

			widgetStyle = metrics;
		}

		keepAspectRatio = false;
		// Square Indicator is the option that appendScript treats as needing no image lines.
		getGadgetData().setForegroundOption("Square Indicator");
		port = new GadgetPort(PortType.BOOLEAN_IN, false);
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
	public void paintGadget(Graphics2D g, Rectangle rect, double scaleFactor) {
		paintDefault(g, rect, scaleFactor);
	}

	@Override
	protected void appendScript(StringBuffer sb, Rectangle2D.Double rect, int index, Dimension dim) {

		GadgetData d = getGadgetData();

		sb.append("<script type=module>");

		// Add imports
		sb.append("import Updater from '../tagcode/common/updater.js';");
		sb.append("import {Indicator} from'../" + getScriptModulePath() + "';");
		// Both ids match appendDiv: with index 5 they are indicatorContainer5 and
		// indicatorLight5, and the variable is also indicatorLight5.
		sb.append("let indicatorLight" + index + " = new Indicator('indicatorContainer" + index + "', 'indicatorLight" + index + "', '" + d.getForegroundColorInHEX() + "', " + rect.x + ", " + rect.y + ", " + rect.width + ", " + rect.height + ");");

		// There are three cases. Any option other than Square Indicator or Custom Image Set uses
		// the built-in pair, with the lit image as on and isSvg 'true'. Custom Image Set uses the
		// pressed image as on, with isSvg 'false'. Square Indicator writes no image lines.
		if (!"Square Indicator".equals(d.getForegroundOption()) && !"Custom Image Set".equals(d.getForegroundOption())) {
			sb.append("indicatorLight" + index + ".onImage = '" + HtmlExportHelper.escapeImageName(d.getForegroundImageLitName()) + "';");
			sb.append("indicatorLight" + index + ".offImage = '" + HtmlExportHelper.escapeImageName(d.getForegroundImageName()) + "';");
			sb.append("indicatorLight" + index + ".isSvg = 'true';");
		} else if ("Custom Image Set".equals(d.getForegroundOption())) {
			sb.append("indicatorLight" + index + ".onCustomImage = '" + HtmlExportHelper.escapeImageName(d.getForegroundPressedImageName()) + "';");
			sb.append("indicatorLight" + index + ".offCustomImage = '" + HtmlExportHelper.escapeImageName(d.getForegroundImageName()) + "';");
			sb.append("indicatorLight" + index + ".isSvg = 'false';");
		}
		// Colors and texts are written in every case, whatever the foreground option.
		sb.append("indicatorLight" + index + ".onColor = '" + d.getToggleOnColorInHEX() + "';");
		sb.append("indicatorLight" + index + ".offColor = '" + d.getToggleOffColorInHEX() + "';");
		sb.append("indicatorLight" + index + ".onText = '" + HtmlExportHelper.escapeText(d.getToggleOnText()) + "';");
		sb.append("indicatorLight" + index + ".offText = '" + HtmlExportHelper.escapeText(d.getToggleOffText()) + "';");
		HtmlExportHelper.appendLabelStyle(sb, "indicatorLight" + index, this, dim.height);

		if (d.getLocalBlinkOption()) {
			sb.append("indicatorLight" + index + ".localBlink = true;");
			// The blink rate is written as a quoted string, and neither it nor localBlink is
			// written when local blink is off.
			sb.append("indicatorLight" + index + ".blinkRate ='" + d.getBlinkRate() + "';");
		}
		// add hyperlink property
		if (hasHyperlink()) {
			// Press time in seconds becomes milliseconds, so 3 is written as 3000.
			sb.append("indicatorLight" + index + ".setHyperlink('" + formatForURL(d.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(d.getAction()) + "', " + d.getBehaviorPressTime().intValue() * 1000 + ");");
		}
		String[] tags = getIndicatorTags();
		if (tags != null && tags.length > 0) {
			// Only the first status tag is used, for both the subscription and lightTag; with
			// none, the light gets no tag binding.
			sb.append("Updater.subscribe(indicatorLight" + index + ".callbackFunc, ['" + HtmlExportHelper.escapeText(getIndicatorTags()[0]) + "']);");
			sb.append("indicatorLight" + index + ".lightTag ='" + HtmlExportHelper.escapeText(getIndicatorTags()[0]) + "';");
		}

		// attach gadget properties
		HtmlExportHelper.appendVisibilityScript(sb, this, "Indicator", "indicatorLight", index);
		// signal rendering
		sb.append("indicatorLight" + index + ".render();");

		// gadget rotation display (if any)
		sb.append("indicatorLight" + index + ".rotate(" + d.getGadgetRotation() + ", " + !d.getRotateLabelWithObject().booleanValue() + ");");
		// This runs after render and rotate are written, so it acts on the finished light. The
		// rotate call above passes the inverse of the rotate-label flag, which is false when the
		// label turns with the object.
		HtmlExportHelper.appendPostRender(sb, this, "indicatorLight", index);

		sb.append("</script>");

	}

	@Override
	protected void appendDiv(StringBuffer html, int index, int zIndex) {
		// The span starts out showing the off text, which is what appears before the script runs;
		// its id is the container id plus Text.
		html.append("<div id=\"indicatorContainer" + index + "\" class=\"indicatorContainer\" style='z-index: " + zIndex + ";'>");
		html.append("<div id=\"indicatorLight" + index + "\" class=\"bulb\" style='z-index: " + zIndex + ";'></div>");
		html.append("<span id=\"indicatorContainer" + index + "Text\" style=\"z-index: " + zIndex
				+ ";\" class=\"buttonText\">" + getGadgetData().getToggleOffText() + "</span>");
		html.append("</div>");
	}
}

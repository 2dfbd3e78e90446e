/*
 * Builds a numeric stepper gadget that writes to a number tag. The constructor sets its editable
 * properties, its size and a NUMBER_OUT port. On export, appendDiv writes an empty div, and
 * appendScript writes a module script that builds an Increment object on that div, sets its
 * limits, behavior and timeout, renders it and subscribes it to the first write tag. Both methods
 * must be called with the same index, since the div id and the script variable names are built
 * from it.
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
 * NumberIncrementGadget writes an Increment script object that changes
 * the value of a numeric tag within its minimum and maximum values.
 */
public class NumberIncrementGadget extends BaseGadget {
	private GadgetPort port;

	protected NumberIncrementGadget(Point loc, GadgetCatalog.GadgetType type) {
		super(loc, type);
		supportedProperties.add(GadgetProperty.WRITE_TAGS);
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.TOUCHABLE);

		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.NUMERIC_MIN_VALUE);
		supportedProperties.add(GadgetProperty.NUMERIC_MAX_VALUE);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);
		supportedProperties.add(GadgetProperty.BEHAVIOR);
		// Starts at 75 x 55 but can shrink to 48 x 32, and with keepAspectRatio off, width and
		// height resize independently.
		setDefaultSize(new Dimension(75, 55));
		setMinimumSize(new Dimension(48, 32));

		keepAspectRatio = false;
		port = new GadgetPort(PortType.NUMBER_OUT, false);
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
	public void paintGadget(final Graphics2D g, final Rectangle gDisplayRect, final double scaleFactor) {
		paintDefault(g, gDisplayRect, scaleFactor);

	}

	@Override
	protected void appendScript(StringBuffer sb, Rectangle2D.Double rect, int index, Dimension dim) {

		GadgetData d = getGadgetData();
		sb.append("<script type=module>");

		// Add imports
		sb.append("import Updater from '../tagcode/common/updater.js';");
		sb.append("import {Increment} from'../" + getScriptModulePath() + "';");

		// create gadget
		sb.append("let tagValueMap" + index + " = new Map ([");
		HtmlExportHelper.appendTagMapEntries(sb, this, false, 1);
		sb.append("]);");
		// The element id must match the one appendDiv writes: with index 3 the script looks for
		// incrementDiv3, and the variable is increment3.
		sb.append("let increment" + index + " = new Increment('incrementDiv" + index + "', " + rect.x + ", " + rect.y + ", "
				+ rect.width + ", " + rect.height + ");");
		sb.append("increment" + index + ".maxValue = " + d.getMaximumValue() + ";");
		sb.append("increment" + index + ".minValue = " + d.getMinimumValue() + ";");
		sb.append("increment" + index + ".behavior = '" + d.getBehaviorOption() + "';");
		sb.append("increment" + index + ".tagValueMap = tagValueMap" + index + ";");
		if (hasHyperlink()) {
			// Press time is turned into milliseconds, so a value of 2 gives 2000.
			sb.append("increment" + index + ".setHyperlink('" + formatForURL(d.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(d.getAction()) + "', "
					+ d.getBehaviorPressTime().intValue() * 1000 + ");");
		}

		HtmlExportHelper.appendTouchScript(sb, this, "Increment", "increment", index);
		HtmlExportHelper.appendVisibilityScript(sb, this, "Increment", "increment", index);
		// Behavior is written again after the HtmlExportHelper helpers, so this option's value is the
		// one in place when render runs.
		sb.append("increment" + index + ".behavior = '" + d.getBehaviorOption() + "';");
		sb.append("increment" + index + ".timeout = " + d.getBehaviorPressTime().intValue() * 1000 + ";");
		sb.append("increment" + index + ".render();");
		HtmlExportHelper.appendPostRender(sb, this, "increment", index);
		
		// Only the first write tag is bound; with no write tags the object gets no incrTag and no
		// Updater subscription.
		String[] tags = getWriteTags();
		if (tags != null && tags.length > 0) { 
			sb.append("increment" + index + ".incrTag ='" + HtmlExportHelper.escapeText(tags[0]) + "';");
			sb.append("Updater.subscribe(increment" + index + ".callbackFunc, ['" + HtmlExportHelper.escapeText(tags[0]) + "']);");
		}
		sb.append("</script>");
	}

	@Override
	protected void appendDiv(StringBuffer html, int index, int zIndex) {
		html.append("<div id=\"incrementDiv" + index + "\" " + "class=\"number-increment\" " + "style='z-index: " + zIndex + ";'>" + "</div>");
	}
}

/*
 * Builds a numeric stepper gadget that writes to a number tag. The constructor sets its editable
 * properties, its size and a NUMBER_OUT port. On export, appendDiv writes an empty div, and
 * appendScript writes a module script that builds an Increment object on that div, sets its
 * limits, behavior and timeout, renders it and subscribes it to the first write tag. Both methods
 * must be called with the same gCount, since the div id and the script variable names are built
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
	protected void appendScript(StringBuffer gadgets, Rectangle2D.Double rect, int gCount, Dimension dim) {

		GadgetData d = getGadgetData();
		gadgets.append("<script type=module>");

		// Add imports
		gadgets.append("import Updater from '../tagcode/common/updater.js';");
		gadgets.append("import {Increment} from'../" + getScriptModulePath() + "';");

		// create gadget
		gadgets.append("let tagValueMap" + gCount + " = new Map ([");
		HtmlExportHelper.appendTagMapEntries(gadgets, this, false, 1);
		gadgets.append("]);");
		// The element id must match the one appendDiv writes: with gCount 3 the script looks for
		// incrementDiv3, and the variable is increment3.
		gadgets.append("let increment" + gCount + " = new Increment('incrementDiv" + gCount + "', " + rect.x + ", " + rect.y + ", "
				+ rect.width + ", " + rect.height + ");");
		gadgets.append("increment" + gCount + ".maxValue = " + d.getMaximumValue() + ";");
		gadgets.append("increment" + gCount + ".minValue = " + d.getMinimumValue() + ";");
		gadgets.append("increment" + gCount + ".behavior = '" + d.getBehaviorOption() + "';");
		gadgets.append("increment" + gCount + ".tagValueMap = tagValueMap" + gCount + ";");
		if (hasHyperlink()) {
			// Press time is turned into milliseconds, so a value of 2 gives 2000.
			gadgets.append("increment" + gCount + ".setHyperlink('" + formatForURL(d.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(d.getAction()) + "', "
					+ d.getBehaviorPressTime().intValue() * 1000 + ");");
		}

		HtmlExportHelper.appendTouchScript(gadgets, this, "Increment", "increment", gCount);
		HtmlExportHelper.appendVisibilityScript(gadgets, this, "Increment", "increment", gCount);
		// Behavior is written again after the HtmlExportHelper helpers, so this option's value is the
		// one in place when render runs.
		gadgets.append("increment" + gCount + ".behavior = '" + d.getBehaviorOption() + "';");
		gadgets.append("increment" + gCount + ".timeout = " + d.getBehaviorPressTime().intValue() * 1000 + ";");
		gadgets.append("increment" + gCount + ".render();");
		HtmlExportHelper.appendPostRender(gadgets, this, "increment", gCount);
		
		// Only the first write tag is bound; with no write tags the object gets no incrTag and no
		// Updater subscription.
		String[] t = getWriteTags();
		if (t != null && t.length > 0) { 
			gadgets.append("increment" + gCount + ".incrTag ='" + HtmlExportHelper.escapeText(t[0]) + "';");
			gadgets.append("Updater.subscribe(increment" + gCount + ".callbackFunc, ['" + HtmlExportHelper.escapeText(t[0]) + "']);");
		}
		gadgets.append("</script>");
	}

	@Override
	protected void appendDiv(StringBuffer html, int gCount, int zc) {
		html.append("<div id=\"incrementDiv" + gCount + "\" " + "class=\"number-increment\" " + "style='z-index: " + zc + ";'>" + "</div>");
	}
}

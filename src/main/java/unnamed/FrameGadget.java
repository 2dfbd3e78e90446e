/*
 * Draws a decorative frame with a ribbon label and exports it as a Frame object in the page
 * script. On the canvas, drawing is handed to the shared drawFrame routine. On export,
 * appendScript sets the ribbon, border, shadow and content color from the gadget data. appendDiv
 * writes the container element that the script binds to through the matching id.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import unnamed.GadgetCatalog.GadgetType;

public class FrameGadget extends BaseGadget {
	private GadgetPort		terminal; // frames have one gadget port

	protected FrameGadget (final Point point, final GadgetType gt) {
		super(point, gt);
		// Define the properties this type of Gadget supports
		supportedProperties .add (GadgetProperty.VISIBLE);
		supportedProperties .add (GadgetProperty.RIBBON_COLOR);
		supportedProperties .add (GadgetProperty.BORDER_COLOR);
		supportedProperties .add (GadgetProperty.FRAME_BACKGROUND_TYPE);
		supportedProperties .add (GadgetProperty.LABEL_TEXT);
		supportedProperties .add (GadgetProperty.WIDTH);
		supportedProperties .add (GadgetProperty.INCLUDE_SHADOW);
		supportedProperties .add (GadgetProperty.BORDER_STYLE);
		supportedProperties .add (GadgetProperty.BORDER_THICKNESS);
		supportedProperties .add (GadgetProperty.HEIGHT);
		supportedProperties .add (GadgetProperty.X_COORDINATE);
		supportedProperties .add (GadgetProperty.Y_COORDINATE);

		setDefaultSize(new Dimension(48, 48));
		setMinimumSize(new Dimension(32, 32));

		// Create this gadget's terminal
		terminal = new GadgetPort(PortType.BOOLEAN_IN, false);

   		paintDefaultBackground = false;
	} // end constructor.

	@Override
	public GadgetPort getPort() { return terminal; }

	@Override
	public boolean checkPort(final int dataType) { return getPort() .accepts(dataType); }

	@Override public String [] getTagNames() { return collectTagNames(getPort()); }

	/**
	 * Every frame property is rendered by drawFrame; this class adds nothing on the canvas.
	 */
	@Override
	public void paintGadget(final Graphics2D g2d, final Rectangle bounds, final double zoomFactor) {
		drawFrame(g2d, bounds, zoomFactor);
	} // end paintGadget method.

	/**
	 * Writes a module script that imports Frame, builds it over the element with id frameDiv plus
	 * index, applies the common setup and its own properties, then calls render last.
	 */
	@Override
	protected void appendScript (StringBuffer sb, java.awt.geom.Rectangle2D.Double r2dPos, final int index, final Dimension dimScreenSize) {
		final GadgetData gd = getGadgetData();

		sb .append ("<script type=module>\n");
        sb .append ("import Updater from '../tagcode/common/updater.js';");
		sb .append ("import {Frame} from'../" + getScriptModulePath() + "';");

		sb .append ("var frame" + index + " = new Frame( 'frameDiv" +
					index + "', " + r2dPos .x + ", " + r2dPos .y + ", " +
					r2dPos .width + ", " + r2dPos .height + ");");

		if (hasHyperlink()) {
			sb .append ("frame" + index + ".setHyperlink('" +
						formatForURL (gd .getForwardPageURL()) + ".html', '" +
						toScriptLiteral (gd .getAction()) + "', " +
						gd .getBehaviorPressTime() .intValue() * 1000 +
						");");
		}
		HtmlExportHelper .appendVisibilityScript(sb, this, "Frame", "frame", index);
		// The label is user text placed inside a single-quoted script string, so it goes through
		// toScriptLiteral; the other values are written as they are.
		sb .append ("frame" + index + ".ribbonText='" + toScriptLiteral (gd .getLabel()) + "';");
		sb .append ("frame" + index + ".borderStyle='" + gd .getBorderStyle() + "';");
		sb .append ("frame" + index + ".borderColor='" + gd .getBorderColorInHEX() + "';");
		sb .append ("frame" + index + ".borderThickness=" + gd .getBorderThickness() + ";");
		sb .append ("frame" + index + ".includeShadow=" + gd .getIncludeShadow() + ";");
		sb .append ("frame" + index + ".ribbonColor='" + gd .getRibbonColorInHEX() + "';");
		// The content color is written only for the "Color" background type; for any other type
		// the script keeps its own default.
		if (gd .getFrameBackgroundType() .equals ("Color")) {
			sb .append ("frame" + index + ".contentColor='" + gd .getFrameBackgroundColorInHEX() + "';");
		}
		sb .append ("frame" + index + ".render();");

		sb .append ("</script>\n");
		return;
	} // end appendScript method

	private static String toScriptLiteral (final String value) {
		final String text = String.valueOf (value);
		final StringBuilder out = new StringBuilder (text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt (i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c == '\u2028' || c == '\u2029') {
				out.append (String.format ("\\u%04x", (int) c));
			} else {
				out.append (c);
			}
		}
		return out.toString();
	}

	@Override
	protected void appendDiv (StringBuffer sb, final int index, final int zOrder) {
		// The class containerDiv marks the element as a container, and the id must match the one
		// given to the Frame constructor.
		sb .append (" <div id=\"frameDiv" + index + "\"  " + "class=\"containerDiv\" " +
					" style='z-index: " + zOrder + ";'></div>");
	} // end appendDiv method.
} // end class definition.

/*
 * Loads a TrueType font from the fonts folder under the install directory once per class load, and
 * falls back to 12-point Arial if it cannot be read. The gadget draws an editor preview: the first
 * indicator tag name in brackets, in that font, over an optional background with a radial glow.
 * For HTML export it emits a placeholder div and a module script that builds, configures, renders
 * and subscribes a Marquee object. Both outputs build the element id from the same index i, so
 * they must be called with the same value for the script to find its div.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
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
import java.io.File;
import java.io.IOException;

/**
 * This class provides services for creating GasFont Gadget widget.
 * 
 */
public class GasFontGadget extends BaseGadget {

	static {
		// Assigning gasFont here works even though the field is declared below, because the
		// declaration has no initializer; adding one such as "= null" would run after this block
		// and overwrite the loaded font.
		try {
			gasFont = Font.createFont(Font.TRUETYPE_FONT, new File(AdcSystem.getInstallDirectory() + "/fonts/GAS.TTF"));
		}
		catch(FontFormatException | IOException e) {
			ErrorLogger.log(e);
			// The fallback keeps gasFont non-null, so paintGadget can always call deriveFont on
			// it.
			gasFont = new Font("Arial", Font.PLAIN, 12);
		}
	}

	/**
	 * The font used on this gadget, which is not provided as part of standard java fonts
	 */
	public static Font gasFont;

	
	/**
	 * Port for subscribing to tag values
	 */
	private GadgetPort tagFilter;

	
	/**
	 * Constructor 
	 * @param location - the point to position this gadget at.
	 * @param type - the type of gadget.   
	 */
	protected GasFontGadget(Point location, GadgetCatalog.GadgetType type) {
		
		super(location, type);
		
		supportedProperties.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.TOUCHABLE);
		supportedProperties.add(GadgetProperty.TEXT_SPEED);
		supportedProperties.add(GadgetProperty.FONT_SIZE_HANDLING);
		supportedProperties.add(GadgetProperty.FONT_COLOR);
		supportedProperties.add(GadgetProperty.BACKGROUND_COLOR);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);
		
		setDefaultSize(new Dimension(48, 32));
		setMinimumSize(new Dimension(48, 32));
		
		showTagLabel = false;
		
		// A single port of type ANY handles both value acceptance and tag-name collection, so tags
		// of any type can drive this gadget.
		tagFilter = new GadgetPort(PortType.ANY,false);
		
	}
	
	@Override
	public GadgetPort getPort() {
		return tagFilter;
	}

	@Override
	public boolean checkPort(int dataType) {
		return getPort().accepts(dataType);
	}	
	
	/**
	 * Gets a list of names of tags accepted by this gadget.
	 */
	@Override
	public String[] getTagNames() {
		return collectTagNames(getPort(), true);
	}
	
	@Override
	public double getLabelOffset() {
		// A fixed offset that does not depend on size or zoom.
		return -5;
	}
	
	
	
	/**
	 * Draws this gadget to a graphics context at the given scale.
	 * 
	 * @param g - the graphics context to draw in.  
	 * @param bounds - location and size to draw the graphic to.
	 * @param zoom - identifies the zoom level of the container that will hold this gadget.
	 */
	@Override
	public void paintGadget(Graphics2D g, Rectangle bounds, double zoom) {
		
		// Get data from current drawing  
		GadgetData data = getGadgetData();
		
		// Set font size (height in pixels)
		double fontSize;
		// In manual mode the stored size is scaled by the container zoom, so size 12 at zoom 1.5
		// gives an 18-pixel font.
		if (data.isAutoFontSize()) {
			fontSize = getAutoFontSize(zoom);
		} else {
			fontSize = data.getFontSize() * zoom;
		}
		Font font = gasFont.deriveFont((float)fontSize);
		String tagname;
		
		String []tagNames = this.getTagNames();
		// Only the first indicator tag is shown; a null or empty list shows the prompt text
		// instead.
		if(tagNames != null && tagNames.length > 0) {
			tagname = "["+tagNames[0]+"]";
		}
		else {
			tagname = "[Choose Tag]";
		}
		
		Color fontColor = data.getColorFont();		
		g.setFont(font);
		// The metrics are read after setFont, so they measure the derived GAS font that is used
		// for centring.
		FontMetrics fontMetrics = g.getFontMetrics();
		
		// Without a background colour, only the border and the text are drawn.
		if (data.getColorBackground() != null) {
			
			// Fill background
			g.setColor(data.getColorBackground());
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			
			// Draw radial gradient background sized to preview dimensions
			Paint oldPaint = g.getPaint();
			// The gradient transform stretches x by the width/height ratio, which turns a circle
			// of radius height/2 into an ellipse that spans the full width. The centre's x is
			// therefore divided by r before the transform multiplies it back. Example: bounds x=0,
			// width=96, height=32 gives r=3, centre x (0+48)/3=16, which maps to 48, and a radius
			// of 16, which spans 48 horizontally.
			double r = (double)bounds.width / (double)bounds.height;
			AffineTransform at = AffineTransform.getScaleInstance(r, 1);
			Point2D.Double center = new Point2D.Double((bounds.x + bounds.width / 2) / r, bounds.y + bounds.height / 2);
			// Integer division, so an odd height rounds the radius down.
			float radius = (float) (bounds.height / 2);
			float[] dist = { 0.0f, 1.0f };
			// The centre colour is the font colour at 5% alpha; it fades out to the solid
			// background colour at the ellipse edge.
			Color color0 = new Color(fontColor.getRed()/255f, fontColor.getGreen()/255f, fontColor.getBlue()/255f, 0.05f);
			Color[] colors = { color0, data.getColorBackground() };
			g.setPaint(new RadialGradientPaint(center, radius, center, dist, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE, MultipleGradientPaint.ColorSpaceType.SRGB, at));			
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			// Restores the paint that was in use before the gradient so later drawing is not
			// affected.
			g.setPaint(oldPaint);			
		}		
			
		// Draw a rectangle around preview
		g.setColor(Color.BLACK);
		// drawRect outlines a box one pixel wider and taller than the bounds, so the right and
		// bottom edges fall just outside the filled area.
		g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);

		// Align font to center
		Point align = getCenteredTextPosition(bounds, fontMetrics, tagname);

		// Draw a tagname 
		g.setColor(fontColor);
		// The position returned by getCenteredTextPosition is used as the text baseline for
		// drawString.
		g.drawString(tagname, align.x, align.y);
	}

	/**
	 * Appends the script that creates the Marquee object.
	 * 
	 * @param buffer - buffer to export script to.
	 * @param normBounds - normalized coordinates of the widget
	 * @param i - Order of widget in display
	 * @param dim - size used for the font size
	 */
	@Override
	protected void appendScript(StringBuffer buffer, Rectangle2D.Double normBounds, int i, Dimension dim) {
		
		// Get data from current drawing  
		GadgetData data = getGadgetData();
		
		// Import statements
		buffer.append("<script type=module>");
		// The modules are imported by paths relative to the exported page, so the page must sit
		// one folder below the tagcode scripts.
		buffer.append("import Updater from '../tagcode/common/updater.js';");
		buffer.append("import {Marquee} from'../"+getScriptModulePath()+"';");
		buffer.append("import Queue from '../tagcode/common/queue.js';");
		
		
		// Output the HTML for Marquee text
		String tagName = "";
		
		// The constructor's tag comes from the first selected status read tag and is escaped; it
		// is an empty string when no tag is set.
		if(data.hasSelectedStatusReadTag()) {
			tagName = HtmlExportHelper.escapeText(data.getSelectedStatusReadTagList()[0]);
		}

		
		// Create Marquee object
		buffer.append("var marquee"+i+" = new Marquee( 'marqueeDiv"+i+"', "+normBounds.x+", "+normBounds.y+", "+normBounds.width+", "+normBounds.height+", '"+tagName+"', new Queue());");
		
		// The scroll direction is always 'reverse'; it is not read from gadget data.
		buffer.append("marquee"+i+".direction = 'reverse';");
		buffer.append("marquee"+i+".speed = "+ (data.getTextSpeed()) +";");
		// The font size is scaled from the export height instead of the preview zoom.
		buffer.append("marquee"+i+".fontSize = "+ scaleFontSize(dim.height) +";");
		buffer.append("marquee"+i+".textColor='"+data.getFontColorInHEX()+"';");
		buffer.append("marquee"+i+".backgroundColor='"+data.getBackgroundColorInHEX()+"';");
		

		// Setup any actions which were selected on the script tab for the gadget
		if (hasHyperlink()) {
			// The press time is stored in seconds and converted to milliseconds, so 2 becomes
			// 2000. The action text is escaped to stay inside its quotes.
			buffer.append("marquee" + i + ".setHyperlink('" + formatForURL(data.getForwardPageURL()) + ".html', '" + escapeScriptString(data.getAction())
					+ "', " + data.getBehaviorPressTime().intValue() * 1000 + ");");
		}

		// Render the marquee
		HtmlExportHelper.appendVisibilityScript(buffer, this, "Marquee", "marquee", i);
		// Object setup runs before render and post-render steps after it; keep this order when
		// adding calls.
		buffer.append("marquee"+i+".render();");
		HtmlExportHelper.appendPostRender(buffer, this, "marquee",i);

		// Subscribe to the marqueeTag
		String[] tagNames = this.getTagNames();
		if(tagNames != null && tagNames.length > 0) {
			// The subscription only happens when an indicator tag exists, and it binds
			// callbackFunc to that first tag.
			buffer.append("marquee"+i+".marqueeTag ='" + HtmlExportHelper.escapeText(this.getTagNames()[0]) + "';");
			buffer.append("Updater.subscribe(marquee"+i+".callbackFunc, ['" + HtmlExportHelper.escapeText(this.getTagNames()[0]) + "']);");
		}

		buffer.append("</script>");
	}

	/**
	 * Append the div that uses the CSS to render the Marquee into
	 *
	 * @param buffer - buffer to export script to.
	 * @param i - Order of widget in display
	 * @param z - Coordinate location along the z-axis
	 */
	@Override
	protected void appendDiv(StringBuffer buffer, int i, int z) {
		// The id marqueeDiv+i must match the first argument of the Marquee constructor in
		// appendScript.
		buffer.append("<div id=\"marqueeDiv"+i+"\" class=\"marquee\" style='z-index: "+z+";'><div id=\"animationContainer\"></div></div>");
	}

	/**
	 * Encodes a value for use inside a quoted JavaScript string literal.
	 */
	private static String escapeScriptString(Object value) {
		// String.valueOf turns a null value into the text "null" rather than throwing.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

/*
 * Defines a gadget that maps tag values to text labels. Its export builds a MultistateDisplay from
 * parallel lists of values and labels, which become a value-to-label Map, plus an undefined-value
 * prompt and a text colour. When status read tags exist, it also emits a tag value map and
 * subscribes the display to every key of that map. The script's div id must match the one written
 * by appendDiv for the same index, including its spelling.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

/**
 * This class provides services for creating a Multistate Gadget widget.
 * 
 */
public class MultistateGadget extends BaseGadget {

	/**
	 * Port for subscribing to tag values
	 */
	private GadgetPort tagFilter;
	
	/**
	 * Constructor
	 * @param location - the point to position this gadget at.
	 * @param type - the type of gadget.
	 */
	protected MultistateGadget(Point location, GadgetCatalog.GadgetType type) {
		
		super(location, type);
		
		supportedProperties.add(GadgetProperty.STATUS_READ_TAGS);
		supportedProperties.add(GadgetProperty.MULTI_STATE_VALUE);
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.TOUCHABLE);
		supportedProperties.add(GadgetProperty.FONT_COLOR);
		supportedProperties.add(GadgetProperty.BACKGROUND_COLOR);
		supportedProperties.add(GadgetProperty.UNDEFINED_MULTISTATE_VALUE_TEXT);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);

		setDefaultSize(new Dimension(48, 32));
		setMinimumSize(new Dimension(48, 32));

		showTagLabel = false;
		
		// A single port of type ANY, so status tags of any type can drive the display.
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
	 * Gets the names of the tags accepted by this gadget's tag port.
	 */
	@Override
	public String[] getTagNames() {
		return collectTagNames(getPort());
	}

	/**
	 * Draw this appearance of this widget.  
	 * 
	 * @param g - the graphics context to draw in.  
	 * @param bounds - location and size to draw the graphic to.
	 * @param zoom - identifies the zoom level of the container that will hold this gadget.
	 */
	@Override
	public void paintGadget(Graphics2D g, Rectangle bounds, double zoom) {
		paintDefault(g, bounds, zoom);
	}
	
	/**
	 * Appends the script that creates the MultistateDisplay object.
	 * 
	 * @param buffer - buffer to export script to.
	 * @param normBounds - normalized coordinates of the widget
	 * @param i - Order of widget in display
	 * @param dim - size of the widget
	 */
	@Override
	protected void appendScript(StringBuffer buffer, Rectangle2D.Double normBounds, int i, Dimension dim) {
		
		// get data from current drawing  
		GadgetData data = getGadgetData();
		
		
		buffer.append("<script type=module>");
		buffer.append("import Updater from '../tagcode/common/updater.js';");
		buffer.append("import {MultistateDisplay} from'../"+getScriptModulePath()+"';");
		
		// Create multistate object
		buffer.append("let multistate"+i+" = new MultistateDisplay('mulitistateDiv"+i+"', '"+data.getBackgroundColorInHEX() + "', "+normBounds.x+", "+normBounds.y+", "+normBounds.width+", "+normBounds.height+");");


		// Setup any actions which were selected on the script tab for the gadget
		if (hasHyperlink()) {
			buffer.append("multistate" + i + ".setHyperlink('" + formatForURL(data.getForwardPageURL()) + ".html', '"
					+ escapeScriptString(data.getAction()) + "', " + data.getBehaviorPressTime().intValue() * 1000
					+ ");");
		}

		// Labels and values are parallel lists read by position, so values must have at least as
		// many entries as labels or values.get will throw. For example, values [0,1] with labels
		// ["Off","On"] give [0,"Off"],[1,"On"],; the trailing comma is legal in a JavaScript
		// array.
		LinkedList<String> labels = data.getMultiStateLabels();
		LinkedList values = data.getMultiStateValues();
		
		StringBuilder sb = new StringBuilder();
		// stateMap has no index suffix; each gadget's script is a separate module with its own
		// top-level scope, so names do not clash across gadgets.
		sb.append("let stateMap = new Map ([");
		
		// When there are no values, the map stays empty even if labels exist.
		if (values.size() > 0) {
			int valueIndex = 0;
			for (String label : labels) {
				// Values are written without quotes, so the keys match as numbers; labels are
				// escaped inside double quotes.
				sb.append("[" + values.get(valueIndex) + ",\"" + escapeScriptString(label) + "\"],");
				valueIndex++;
			}
		}
		sb.append("]);");
		
		buffer.append(sb.toString());

		// init is given the number of labels, not the number of values.
		buffer.append("multistate"+i+".init ="+labels.size()+";");
		buffer.append("multistate"+i+".textColor='"+data.getFontColorInHEX()+"';");
		buffer.append("multistate"+i+".setState = stateMap;");
		buffer.append("multistate"+i+".noDefPrompt='" + escapeScriptString(data.getUndefinedMultistateText()) + "';");
		
		// Setup and post-render are emitted with no render call between them.
		HtmlExportHelper.appendVisibilityScript(buffer, this, "MultistateDisplay", "multistate", i);
		HtmlExportHelper.appendPostRender(buffer, this, "multistate", i);
		
		// Setup any tag bindings
		if(getStatusReadTags() != null && getStatusReadTags().length > 0) {
			
			// A status read tag is selected
			buffer.append("let tagValueMap"+i+" = new Map ([");
			// The map is built only when a status read tag exists, and it uses its own flag and
			// mode arguments.
			HtmlExportHelper.appendTagMapEntries(buffer, this, false, 3);
			buffer.append("]);");
			
			buffer.append("multistate"+i+".listenerTag = '" + HtmlExportHelper.escapeText(getStatusReadTags()[0]) + "';");
			// The subscription covers every key of the tag value map, not only the listener tag.
			buffer.append("Updater.subscribe(multistate"+i+".callbackFunc, [...tagValueMap"+i+".keys()]);");
		}
		
		buffer.append("</script>");
	}

	/**
	 * Append the div that uses the CSS to render the MultistateDisplay into
	 *
	 * @param buffer - buffer to export script to.
	 * @param i - Order of widget in display
	 * @param z - Coordinate location along the z-axis
	 */
	@Override
	protected void appendDiv(StringBuffer buffer, int i, int z) {
		// Writes the container and nested text background div that the MultistateDisplay draws
		// into, using the same id as the constructor.
		buffer.append("<div id=\"mulitistateDiv"+i+"\" class=\"indicatorContainer\" style='z-index: "+z+";'><div id=\"indicatorLight1\" class=\"textBackground\"><div></div></div></div>");
	}

	/**
	 * Encodes a value for use inside a quoted JavaScript string literal.
	 */
	private static String escapeScriptString(Object value) {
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

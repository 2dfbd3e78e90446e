/*
 * Defines a button gadget that exports as one of two script objects, chosen by its foreground
 * option. "Flat Knob Toggle" produces a ToggleSwitch in a toggleSwitchDiv, and every other option
 * produces a PushButton in a pushBtnDiv. appendScript and appendDiv make the same
 * choice from the same data, so both must agree on the ids for a given index. Its tag port accepts
 * integer and boolean tags. When the status read tag is also the first command tag, the configured
 * on and off values are used as the active and inactive values.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * This class provides services for creating a Button Toggle Gadget Widget.
 * 
 */
public class ButtonToggleGadget extends BaseGadget {

	/**
	 * Port for subscribing to tag values
	 */
	private GadgetPort tagFilter;

	
	/**
	 * Constructor 
	 * Creates a new button toggle widget of the type at the supplied location.
	 * @param location - the point to position this gadget at.
	 * @param type - the type of gadget.   
	 */
	protected ButtonToggleGadget(Point location, GadgetCatalog.GadgetType type) {
		
		super(location, type);
		
		supportedProperties.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		supportedProperties.add(GadgetProperty.GADGET_ROTATION);
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.TOUCHABLE);
		supportedProperties.add(GadgetProperty.FOREGROUND_OPTION);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);
		supportedProperties.add(GadgetProperty.MULTIFUNTION_OPTIONS);
		supportedProperties.add(GadgetProperty.ACTION);
		supportedProperties.add(GadgetProperty.BEHAVIOR);
		supportedProperties.add(GadgetProperty.AUDIBILITY);
		supportedProperties.add(GadgetProperty.ON_TEXT_OPTIONS);
		supportedProperties.add(GadgetProperty.OFF_TEXT_OPTIONS);
		supportedProperties.add(GadgetProperty.ROTATE_LABEL_WITH_OBJECT);
		
		// The default size is 48x48, and the gadget cannot be made smaller than 32x32.
		setDefaultSize(new Dimension(48, 48));
		setMinimumSize(new Dimension(32, 32));
		
		// When the style registry is loaded, the "SysButton" style names are merged into
		// styleNames. widgetStyle takes the lookup result even when it is null.
		if (StyleRegistry.getWidgetStyles() != null) {				
			WidgetStyleMetrics metrics = StyleRegistry.getWidgetStyles().get("SysButton");
			if (metrics != null) {
				styleNames = com.renlalio.apps.plaf.borg.ArrayUtil.concat(styleNames, metrics.getStyles().keySet().toArray(new String[] {}));
			}
			widgetStyle = metrics;
		}
		
		usesStyles = true;
		showTagLabel = false;
		
		// New gadgets start as "Square Pushbutton", so they export through the PushButton branch
		// until the option is changed.
		getGadgetData().setForegroundOption("Square Pushbutton");
		
		// Only integer and boolean inputs are accepted, which is what checkPort and getTagNames
		// rely on.
		tagFilter = new GadgetPort(PortType.INTEGER_IN_AND_BOOLEAN_IN,false);
	
	}

	@Override
	public double getLabelOffset() {
		// A fixed offset that does not depend on size.
		return -24;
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
	 * Gets the names of the tags accepted by this gadget's integer and boolean tag port.
	 */
	@Override
	public String[] getTagNames() {
		// Uses collectTagNames without the flag that the text gadgets pass.
		return collectTagNames(getPort());
	}
	
	/**
	 * Gets the custom image names of this gadget.
	 */
	@Override
	public List<String> getImageNames() {
		// Get data from current drawing  
		GadgetData data = getGadgetData();
		// Returns the custom image names stored in gadget data, for the "Custom Image Set" and
		// "Blank Rectangle" options.
		return data.getCustomImageNames();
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
		// The preview is the shared default drawing; it does not depend on the foreground option.
		paintDefault(g, bounds, zoom);
	}
	
	/**
	 * Appends the script that creates the toggle switch or push button object.
	 * 
	 * @param buffer - buffer to export script to.
	 * @param normBounds - normalized coordinates of the widget
	 * @param i - Order of widget in display
	 * @param dim - size used for the label style
	 */
	@Override
	protected void appendScript(StringBuffer buffer, Rectangle2D.Double normBounds, int i, Dimension dim) {
		
		// get data from current drawing  
		GadgetData data = getGadgetData();
		
		// Draw Button Toggle
		if("Flat Knob Toggle".equals(data.getForegroundOption())){

			// Toggle branch: every statement refers to toggleSwitch+i, so the index must match the
			// placeholder div.
			buffer.append("<script type=module>");
			buffer.append("import Updater from '../tagcode/common/updater.js';");
			buffer.append("import {ToggleSwitch} from'../"+getScriptModulePath()+"';");
			
			// Create toggle switch object
			buffer.append("let toggleSwitch"+i+" = new ToggleSwitch('toggleSwitchDiv"+i+"', "+normBounds.x+", "+normBounds.y+", "+normBounds.width+", "+normBounds.height+");");
			
			// Emit shared object setup and common properties
			HtmlExportHelper.appendVisibilityScript(buffer, this, "ToggleSwitch", "toggleSwitch", i);
			// The common properties are emitted right after the shared setup and before this
			// gadget's own properties.
			HtmlExportHelper.appendTagSetup("toggleSwitch", buffer, i, this);			
			
			// Add general properties
			buffer.append("toggleSwitch"+i+".behavior = '" + data.getBehaviorOption() + "';");
			// Seconds are converted to milliseconds, so a press time of 3 gives a timeout of 3000.
			buffer.append("toggleSwitch"+i+".timeout = " + data.getBehaviorPressTime().intValue() * 1000 + ";");
			// This rotation is set before render; rotateWithOffset is emitted again after render.
			buffer.append("toggleSwitch"+i+".rotate(" + data.getGadgetRotation() + ");");
			HtmlExportHelper.appendTouchScript(buffer, this, "ToggleSwitch", "toggleSwitch", i);
			HtmlExportHelper.appendLabelStyle(buffer, "toggleSwitch"+i, this, dim.height);
			
			// Setup any actions which were selected on the script tab for the gadget
			if (hasHyperlink()) {
				buffer.append("toggleSwitch"+i+".setHyperlink('"
						+formatForURL(data.getForwardPageURL())+".html', '" + escapeScriptString(data.getAction()) 
						+ "', " + data.getBehaviorPressTime().intValue() * 1000 + ");");
			}
			
			// Build the tag value map
			buffer.append("let tagValueMap"+i+" = new Map ([");
			// Writes the map entries between the opening "new Map ([" and the closing "]);" that
			// follow.
			HtmlExportHelper.appendTagMapEntries(buffer,this, true,1);
			buffer.append("]);");
			buffer.append("toggleSwitch"+i+".tagValueMap = tagValueMap"+i+";");
			
			// Setup color of lights
			buffer.append("toggleSwitch"+i+".offLitColor = '" + data.getToggleOffColorInHEX() + "';");
			buffer.append("toggleSwitch"+i+".onLitColor = '" + data.getToggleOnColorInHEX() + "';");
			
			// Subscribes only when a status read tag exists, and uses the first one.
			String[] tagNames = this.getStatusReadTags();
			if(tagNames != null && tagNames.length > 0) {
				buffer.append("toggleSwitch"+i+".statusReadTag ='" + HtmlExportHelper.escapeText(getStatusReadTags()[0]) + "';");
				buffer.append("Updater.subscribe(toggleSwitch"+i+".callbackFunc, ['" + HtmlExportHelper.escapeText(getStatusReadTags()[0]) + "']);");
			}
			
			
			// The defaults are 1 and 0. They are replaced by the configured on and off values only
			// when the first status read tag equals the first command tag; for example, status
			// "Pump1" with command "Pump1" uses the on and off values, but with command "Pump2" it
			// keeps 1 and 0.
			int activeValue = 1;
			int inactiveValue = 0;
			
			// Configure initial state based on the selected Status Read Tag.
			// If there is a status read tag selected, and it is the first
			// command tag.
			if (tagNames != null && tagNames.length > 0 && getWriteTags() != null && getWriteTags().length > 0 && getStatusReadTags()[0].equals(getWriteTags()[0])) {
				activeValue = data.getOnValue();
				inactiveValue = data.getOffValue();
			}
			
			// Setup multi-function options
			buffer.append("toggleSwitch"+i+".multiFunctionAction = '"+ data.getFunctionOption() +"';");
			buffer.append("toggleSwitch"+i+".screenCleanDuration = "+ data.getScreenCleanDuration() +";");
			buffer.append("toggleSwitch"+i+".activeValue = "+ activeValue +";");
			buffer.append("toggleSwitch"+i+".inactiveValue = "+ inactiveValue +";");
			
			// Setup toggle text and color
			buffer.append("toggleSwitch"+i+".onText = '" + escapeScriptString(data.getToggleOnText()) + "';");
			buffer.append("toggleSwitch"+i+".offText = '" + escapeScriptString(data.getToggleOffText()) + "';");
			buffer.append("toggleSwitch"+i+".offLitColor = '" + data.getToggleOffColorInHEX() + "';");
			buffer.append("toggleSwitch"+i+".onLitColor = '" + data.getToggleOnColorInHEX() + "';");
			HtmlExportHelper.appendLabelStyle(buffer, "toggleSwitch"+i, this, dim.height);

			// Rotation offsets are passed as zero
			double adjX = 0;
			// Both offsets stay 0 and are passed to rotateWithOffset as is.
			double adjY = 0;
			if (data.getGadgetRotation().intValue() != 0) {
			}
			
			// Setup any actions which were selected on the script tab for the gadget
			if (hasHyperlink()) {
				buffer.append("toggleSwitch"+i+".setHyperlink('"
						+formatForURL(data.getForwardPageURL())+".html', '" + escapeScriptString(data.getAction()) 
						+ "', " + data.getBehaviorPressTime().intValue() * 1000 +
						");");
			}
			
			// Render the toggle switch
			buffer.append("toggleSwitch"+i+".render();");
			// The last argument is the negation of the rotate-label flag, so true means the label
			// stays upright. The flag must be non-null, because booleanValue is called on it.
			buffer.append("toggleSwitch"+i+".rotateWithOffset("+ data.getGadgetRotation() + ", "+ adjX +", "+ adjY +", " + (!data.getRotateLabelWithObject().booleanValue()) + ");");
			HtmlExportHelper.appendPostRender(buffer, this, "toggleSwitch", i);

			buffer.append("</script>");
		}
		// Draw a standard button
		else{
			
			// Import statements
			buffer.append("<script type=module>");
			// Push-button branch, used for every foreground option other than "Flat Knob Toggle".
			buffer.append("import Updater from '../tagcode/common/updater.js';");
			buffer.append("import {PushButton} from '../"+getScriptModulePath()+"';");
			
			// Build the tag value map
			buffer.append("let tagValueMap"+i+" = new Map ([");
			HtmlExportHelper.appendTagMapEntries(buffer, this, true, 1);
			buffer.append("]);");
			
			// Build the indicator map
			buffer.append("let indicatorMap"+i+" = new Map ([");
			// A second map is filled by the same helper with a different mode argument; it becomes
			// the indicatorTag value and adds its keys to the subscription.
			HtmlExportHelper.appendTagMapEntries(buffer,this, true, 2);
			buffer.append("]);");
			
			// Create PushButton object
			buffer.append("let pushButton"+i+" = new PushButton('pushBtnDiv"+i+"', "+normBounds.x+", "+normBounds.y+", "+normBounds.width+", "+normBounds.height+");");
			buffer.append("pushButton"+i+".indicatorTag = indicatorMap"+i+";");
			buffer.append("pushButton"+i+".tagValueMap = tagValueMap"+i+";");
			
			// Add general properties
			HtmlExportHelper.appendTagSetup("pushButton", buffer, i, this);
			buffer.append("pushButton"+i+".behavior = '" + data.getBehaviorOption() + "';");
			// The audibility option is written as a bare script value, without quotes.
			buffer.append("pushButton"+i+".beep = " + data.getAudibiltyOption() + ";");
			buffer.append("pushButton"+i+".timeout = " + (data.getBehaviorPressTime().intValue()*1000) + ";");
			buffer.append("pushButton"+i+".rotate(" + data.getGadgetRotation() + ");");
			
			// Add button color properties
			buffer.append("pushButton"+i+".offLitColor = '" + data.getToggleOffColorInHEX() + "';");
			buffer.append("pushButton"+i+".onLitColor = '" + data.getToggleOnColorInHEX() + "';");
			HtmlExportHelper.appendLabelStyle(buffer, "pushButton"+i, this, dim.height);

			// Setup multi-function options and text
			buffer.append("pushButton"+i+".multiFunctionAction = '"+ data.getFunctionOption() +"';");
			buffer.append("pushButton"+i+".screenCleanDuration = "+ data.getScreenCleanDuration() +";");
			buffer.append("pushButton"+i+".loginKeyboardStyle = '"+ data.getKeyboardType() +"';");
			buffer.append("pushButton"+i+".onText = '" + escapeScriptString(data.getToggleOnText()) + "';");
			buffer.append("pushButton"+i+".offText = '" + escapeScriptString(data.getToggleOffText()) + "';");
			// Any option other than these four uses the SVG image properties. "Custom Image Set"
			// and "Blank Rectangle" use the custom image properties. "Square Pushbutton" and
			// "Color" set no image fields at all.
			if (!"Square Pushbutton".equals(data.getForegroundOption()) && !"Blank Rectangle".equals(data.getForegroundOption()) && !"Custom Image Set".equals(data.getForegroundOption()) && !"Color".equals(data.getForegroundOption())) {
				// Any other foreground option uses SVG images
				buffer.append("pushButton"+i+".isSvg = 'true';");
				buffer.append("pushButton"+i+".offLitImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundImageLitName()) + "';");
				buffer.append("pushButton"+i+".offUnlitImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundImageName()) + "';");
				buffer.append("pushButton"+i+".onLitImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundPressedImageLitName()) + "';");
				buffer.append("pushButton"+i+".onUnlitImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundPressedImageName()) + "';");
			}
			else if ("Custom Image Set".equals(data.getForegroundOption()) || "Blank Rectangle".equals(data.getForegroundOption()) ) {
				// "Custom Image Set" and "Blank Rectangle" use custom images
				buffer.append("pushButton"+i+".isSvg = 'false';");
				buffer.append("pushButton"+i+".offLitCustomImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundImageLitName()) + "';");
				buffer.append("pushButton"+i+".offUnlitCustomImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundImageName()) + "';");
				buffer.append("pushButton"+i+".onLitCustomImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundPressedImageLitName()) + "';");
				buffer.append("pushButton"+i+".onUnlitCustomImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundPressedImageName()) + "';");
			}
			
			// Setup any actions which were selected on the script tab for the gadget
			if (hasHyperlink()) {
				buffer.append("pushButton"+i+".setHyperlink('"
						+ formatForURL(data.getForwardPageURL())+".html', '" + escapeScriptString(data.getAction())
						+ "', " + data.getBehaviorPressTime().intValue() * 1000 
						+ ");");
			}
			
			// Emit shared object setup and bindings
			HtmlExportHelper.appendVisibilityScript(buffer, this, "PushButton", "pushButton", i);
			HtmlExportHelper.appendTouchScript(buffer, this, "PushButton", "pushButton", i);
			
			// Bind the status read tag to the pushButton object
			String[] commandTags = getWriteTags();
			String[] statusTags = getStatusReadTags();
			// Unlike the toggle branch, the status read tag is bound only when a command tag
			// exists as well.
			if(commandTags != null && commandTags.length > 0 && statusTags != null && statusTags.length > 0) {
				
				buffer.append("pushButton"+i+".statusReadTag ='" + HtmlExportHelper.escapeText(getStatusReadTags()[0]) + "';");
				
				int activeValue = 1;
				int inactiveValue = 0;
				
				// Configure initial state based on the selected Status Read Tag.
				// If there is a status read tag selected, and it is the first
				// command tag.
				if (getStatusReadTags() != null && getStatusReadTags().length > 0 && getWriteTags() != null && getWriteTags().length > 0 && getStatusReadTags()[0].equals(getWriteTags()[0])) {
					activeValue = data.getOnValue();
					inactiveValue = data.getOffValue();
				}
				
				buffer.append("pushButton"+i+".activeValue = "+ activeValue +";");
				buffer.append("pushButton"+i+".inactiveValue = "+ inactiveValue +";");
				// The button listens to its status tag plus every key of the indicator map, joined
				// with a spread into one array.
				buffer.append("Updater.subscribe(pushButton"+i+".callbackFunc, ['" + HtmlExportHelper.escapeText(getStatusReadTags()[0]) + "'].concat([...indicatorMap"+i+".keys()]));");
			}
			
			// Render the push button
			buffer.append("pushButton"+i+".render();");
			// Rotation is applied after render, with the label flag negated the same way as in the
			// toggle branch; the flag must be non-null.
			buffer.append("pushButton"+i+".rotate(" + data.getGadgetRotation() + ", "+ (!data.getRotateLabelWithObject().booleanValue()) +");");
			HtmlExportHelper.appendPostRender(buffer, this, "pushButton", i);
			
			buffer.append("</script>");

		}
	}

	/**
	 * Append the div that uses the CSS to render the PushButton into
	 *
	 * @param buffer - buffer to export script to.
	 * @param i - Order of widget in display
	 * @param z - Coordinate location along the z-axis
	 */
	@Override
	protected void appendDiv(StringBuffer buffer, int i, int z) {
		
		// The branch test must stay the same as in appendScript, or the script will look for a div
		// id that was not emitted.
		GadgetData data = getGadgetData();
		
		// Draw Button Toggle
		if("Flat Knob Toggle".equals(data.getForegroundOption())){
			buffer.append("<div id=\"toggleSwitchDiv"+i+"\" style='z-index: "+z+";'></div>");
		}
		else{
			buffer.append("<div id=\"pushBtnDiv"+i+"\" style='z-index: "+z+";'></div>");
		}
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

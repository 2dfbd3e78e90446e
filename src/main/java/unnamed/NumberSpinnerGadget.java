/*
 * Draws a number spinner in the editor and exports it as HTML: a pair of divs plus a module script
 * that builds a Spinner and a TenKey keypad. paintGadget reads the stored style and orientation
 * labels and maps them through the nested enums. It draws gray button squares at both ends with
 * the minimum value centred between them. appendScript writes the same settings as JavaScript
 * assignments. The ids it uses, spinnerDiv and keyboardDiv followed by the gadget index, must
 * match the divs that appendDiv appends for the same index.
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
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

public class NumberSpinnerGadget extends BaseGadget {

	/**
	 * Created once in the constructor; getPort, checkPort and getTagNames all go
	 * through this single NUMBER_OUT port.
	 */
	private GadgetPort port;
	
	/**
	 * Registers the properties this gadget supports, including the orientation, style, limits and
	 * step amounts that paintGadget and appendScript later read back from GadgetData.
	 */
	protected NumberSpinnerGadget(Point location, GadgetCatalog.GadgetType gt) {
		super(location, gt);
		
		supportedProperties.add(GadgetProperty.WRITE_TAGS);
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.TOUCHABLE);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);
		supportedProperties.add(GadgetProperty.SPINNER_ORIENTATION);
		supportedProperties.add(GadgetProperty.SPINNER_STYLE);
		supportedProperties.add(GadgetProperty.ROLLOVER_OPTION);
		supportedProperties.add(GadgetProperty.KEYPAD_ENABLE_OPTION);
		supportedProperties.add(GadgetProperty.INCREMENT_AMOUNT);
		supportedProperties.add(GadgetProperty.DECREMENT_AMOUNT);
		supportedProperties.add(GadgetProperty.NUMERIC_MIN_VALUE);
		supportedProperties.add(GadgetProperty.NUMERIC_MAX_VALUE);
		supportedProperties.add(GadgetProperty.BEHAVIOR);
		supportedProperties.add(GadgetProperty.AUDIBILITY);

		// The default 112 by 32 leaves 48 pixels between the two 32-pixel button squares of the
		// horizontal layout.
		setDefaultSize(new Dimension(112, 32));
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

	/**
	 * Paints on every call from the gadget data alone and keeps no state between paints.
	 */
	@Override
	public void paintGadget(Graphics2D g2d, Rectangle bounds, double scaleFactor) {
		GadgetData data = getGadgetData();
		// fromLabel returns null when no constant matches, and both results are dereferenced
		// below, so the stored labels must be exact enum labels.
		SpinnerStyle style = SpinnerStyle.fromLabel(data.getSpinnerStyle());
		SpinnerOrientation orientation = SpinnerOrientation.fromLabel(data.getSpinnerOrientation());		
		
		// Turns the pixel extent across the buttons into a point size for the screen's DPI. At 96
		// DPI, a horizontal spinner 32 pixels high gives 72 * 32 / 96 = 24.
		double fontHeight = 72.0 * (orientation.equals(SpinnerOrientation.HORIZONTAL) ? bounds.height : bounds.width) / Toolkit.getDefaultToolkit().getScreenResolution();

		// set number entry text
		String entryText = String.valueOf(data.getMinimumValue());

		g2d.setStroke(new BasicStroke(1.0f));
		g2d.setColor(Color.WHITE);
		// Bold font for the button symbols, three points below fontHeight; 24 gives a 21-point
		// font.
		g2d.setFont(new Font(Font.MONOSPACED, Font.BOLD, (int) (fontHeight - 3.0)));

		// These metrics come from the bold font and are used for all centring below, including the
		// entry text drawn later in the plain font.
		FontMetrics fm = g2d.getFontMetrics();
		int width = 0;
		int height = 0;

		// main body
		g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);				
		// The outline is drawn after the white fill so it stays visible on top of it.
		g2d.setColor(Color.BLACK);
		g2d.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);

		// Horizontal buttons are squares with side bounds.height at the left and right ends.
		// Vertical buttons are squares with side bounds.width at the top and bottom.
		if (orientation.equals(SpinnerOrientation.HORIZONTAL)) {

			// set background color for inc & dec buttons
			g2d.setColor(Color.GRAY);
			// For 112 by 32 at x = 0, the left square spans 0 to 32 and the right one 80 to 112;
			// decrement goes left and increment goes right.
			g2d.fillRect(bounds.x, bounds.y, bounds.height, bounds.height);
			g2d.fillRect(((bounds.x + bounds.width) - bounds.height), bounds.y, bounds.height, bounds.height);
			g2d.setColor(Color.BLACK);
			// Centres a symbol inside its square as (square side minus text width) / 2.
			width = (bounds.height - fm.stringWidth(style.decSymbol))/2;
			// The baseline sits fontHeight pixels below the top edge, the same for both symbols
			// and the entry text.
			g2d.drawString(style.decSymbol, (bounds.x + width), (bounds.y + (int) fontHeight));
			width = (((bounds.x + bounds.width) - bounds.height) + (bounds.height - fm.stringWidth(style.incSymbol))/2);
			g2d.drawString(style.incSymbol, width, (bounds.y + (int) fontHeight));

			// set number entry text
			g2d.setFont(new Font(Font.MONOSPACED, Font.PLAIN, (int) (fontHeight - 3.0)));
			// Centres across the full width. A 13-pixel-wide "0" in a 112-pixel body starts (112 -
			// 13) / 2 = 49 pixels in.
			width = (bounds.width - fm.stringWidth(entryText))/2;
			g2d.drawString(entryText, (bounds.x + width), (bounds.y + (int) fontHeight));
		} else {
			// set background color for inc & dec buttons
			g2d.setColor(Color.GRAY);
			// Increment is in the top square and decrement in the bottom square, each with side
			// bounds.width.
			g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.width);
			g2d.fillRect(bounds.x, ((bounds.y + bounds.height) - bounds.width), bounds.width, bounds.width);
			g2d.setColor(Color.BLACK);
			// In this branch the variable height holds a horizontal offset, and both symbols use
			// it.
			height = (bounds.width - fm.stringWidth(style.incSymbol))/2;
			g2d.drawString(style.incSymbol, (bounds.x + height), (bounds.y + (int) fontHeight));
			g2d.drawString(style.decSymbol, (bounds.x + height), (((bounds.y + bounds.height) - bounds.width) + (int) fontHeight));

			// set number entry text
			g2d.setFont(new Font(Font.MONOSPACED, Font.PLAIN, (int) (fontHeight - 3.0)));
			width = (bounds.width - fm.stringWidth(entryText))/2;
			// Vertical centring combines half the leftover space below the font height with half
			// of fontHeight added when drawing.
			height = (bounds.height - fm.getHeight() + fm.getAscent())/2;
			g2d.drawString(entryText, (bounds.x + width), (bounds.y + height + ((int) fontHeight)/2));
		}
	}

	/**
	 * Writes a single module script. All spinner properties are set before render(), element
	 * properties are applied after render(), and then the tag subscriptions and the keypad setup
	 * follow.
	 */
	@Override
	protected void appendScript(StringBuffer exportData,
			Rectangle2D.Double newRect, int gadgetIndex, Dimension heightWidth) {
		GadgetData data = getGadgetData();

		exportData.append("<script type=module>");
			// Import paths start with '../' and assume the exported page sits one folder below the
			// tagcode tree.
			exportData.append("import Updater from '../tagcode/common/updater.js';");
			
			exportData.append("import {Spinner} from'../" + getScriptModulePath() + "';");
			// Build the map to map from port # to tag name
			exportData.append("let tagValueMap" + gadgetIndex + " = new Map ([");
	
				// Fills the Map literal between the "([" and "])" written around this call.
				HtmlExportHelper.appendTagMapEntries(exportData, this, false, 1);
	
			exportData.append("]);");
	
			// Position and size come from newRect, the export-space rectangle, not from the editor
			// bounds.
			exportData.append("let spinner" + gadgetIndex + " = new Spinner('spinnerDiv" + gadgetIndex + "', "
					+ newRect.x + ", " + newRect.y + ", " + newRect.width + ", "
					+ newRect.height + ");");
			
			exportData.append("spinner" + gadgetIndex + ".maxValue = " + data.getMaximumValue() + ";");
			exportData.append("spinner" + gadgetIndex + ".minValue = " + data.getMinimumValue() + ";");
			exportData.append("spinner" + gadgetIndex + ".rollover = " + data.getRollover() + ";");
			exportData.append("spinner" + gadgetIndex + ".enableKeypad = " + data.getEnableKeypad() + ";");
			exportData.append("spinner" + gadgetIndex + ".incrementBy = " + data.getIncrementAmount() + ";");
			exportData.append("spinner" + gadgetIndex + ".decrementBy = " + data.getDecrementAmount() + ";");
			// Orientation is exported as the enum's integer value, 0 or 1, not as its label.
			exportData.append("spinner" + gadgetIndex + ".orientation = " + SpinnerOrientation.fromLabel(data.getSpinnerOrientation()).value + ";");
			
			SpinnerStyle style = SpinnerStyle.fromLabel(data.getSpinnerStyle());
			// The HTML forms of the symbols go inside single-quoted JavaScript strings.
			exportData.append("spinner" + gadgetIndex + ".incSymbol = '" + style.incSymbolHTML + "';");
			exportData.append("spinner" + gadgetIndex + ".decSymbol = '" + style.decSymbolHTML + "';");
			// Ties the spinner to the keypad div that appendDiv writes for the same index.
			exportData.append("spinner" + gadgetIndex + ".opensWith = 'keyboardDiv" + gadgetIndex + "';");
			
			// Touch Behaviors
			exportData.append("spinner" + gadgetIndex + ".behavior = '" + data.getBehaviorOption() + "';");
			// The press time is multiplied by 1000, so 2 becomes 2000; setHyperlink below gets the
			// same product.
			exportData.append("spinner" + gadgetIndex + ".timeout = " + (data.getBehaviorPressTime().intValue() * 1000) + ";");
			exportData.append("spinner" + gadgetIndex + ".tagValueMap = tagValueMap" + gadgetIndex + ";");
	
			if (hasHyperlink()) {
				exportData.append("spinner" + gadgetIndex + ".setHyperlink('" + formatForURL(data.getForwardPageURL()) 
									+ ".html', '" + HtmlExportHelper.escapeText(data.getAction()) + "', " + (data.getBehaviorPressTime().intValue() * 1000) + ");");
			}
	
			// Touch behaviors
			HtmlExportHelper.appendTouchScript(exportData, this, "Spinner", "spinner", gadgetIndex);
			HtmlExportHelper.appendVisibilityScript(exportData, this, "Spinner", "spinner", gadgetIndex);
	
			// render() runs only after every property above has been assigned.
			exportData.append("spinner" + gadgetIndex + ".render();");
	
	
			// Gadget element property setting
			HtmlExportHelper.appendPostRender(exportData, this, "spinner", gadgetIndex);

			// Only the first tag name is used. With no tags, neither the spinner nor the keypad
			// gets a subscription.
			String[] value_tags = getTagNames();
			String tagName = null;
			if ((value_tags != null) && (value_tags.length > 0)) {
				tagName = value_tags[0];
	
				exportData.append("spinner" + gadgetIndex + ".spinnerTag ='" + HtmlExportHelper.escapeText(tagName) + "';");
				exportData.append("Updater.subscribe(" + "spinner" + gadgetIndex + ".callbackFunc, ['" + HtmlExportHelper.escapeText(tagName) + "']);");

				// The tag's data type code is exported as a plain integer.
				int tagType = TypeCompatibility.lookupTag(tagName).getDataType();
				exportData.append("spinner" + gadgetIndex + ".entryField ='" + HtmlExportHelper.escapeText(tagName) + "';\n");
				exportData.append("spinner" + gadgetIndex + ".tagType = " + tagType + ";\n");
	
			}
	
			// Keyboard export
			String keyboardClass = "TenKey";
			// Built from scriptRootPath and the ENTRY_SPINNER script folder, then cut down to a
			// page-relative path.
			String keyboardScript = scriptRootPath + GadgetCatalog.GadgetType.ENTRY_SPINNER.getSupportFileFolder() + "support_js/spinnertenkey.js";
	
			// Keeps the text from the first "tagcode" onward and turns backslashes into slashes.
			// For example, "...\tagcode\a\support_js\spinnertenkey.js" becomes
			// "tagcode/a/support_js/spinnertenkey.js".
			keyboardScript = keyboardScript.substring(keyboardScript.indexOf("tagcode"), keyboardScript.length()).replace("\\", "/");
	
			// Get the number of digits
			String strOfMin = String.valueOf(Math.abs(data.getMinimumValue().intValue()));
			String strOfMax = String.valueOf(Math.abs(data.getMaximumValue().intValue()));
			int numOfDigits = strOfMin.length() > strOfMax.length() ? strOfMin.length() : strOfMax.length();
	
			exportData.append("import {" + keyboardClass + "} from '../" + keyboardScript + "';\n");
	
			// The keypad is created at a fixed 0, 0, 10, 10 inside its own div.
			exportData.append("let keyboard" + gadgetIndex + " = new " + keyboardClass + "('keyboardDiv" + gadgetIndex + "', 0, 0, 10, 10);\n");
			exportData.append("keyboard" + gadgetIndex + ".passwordMode = false;\n");
			exportData.append("keyboard" + gadgetIndex + ".numOfDigits = " + numOfDigits + ";\n");
			// Fraction digits are fixed at 0, in line with the integer-based digit count above.
			exportData.append("keyboard" + gadgetIndex + ".numOfFractionalDigits = 0;\n");
			exportData.append("keyboard" + gadgetIndex + ".justifyMode = 'Center';\n");
			exportData.append("keyboard" + gadgetIndex + "._min = " + data.getMinimumValue() + ";\n");
			exportData.append("keyboard" + gadgetIndex + "._max = " + data.getMaximumValue() + ";\n");
	
			// The keypad subscribes to the same first tag as the spinner.
			if ((value_tags != null) && (value_tags.length > 0)) {
				tagName = value_tags[0];
				exportData.append("Updater.subscribe(keyboard" + gadgetIndex + ".callbackFunc, ['" + HtmlExportHelper.escapeText(tagName) + "']);\n");
			}
		exportData.append("</script>");
	}

	@Override
	protected void appendDiv(StringBuffer exportData, int gadgetIndex, int zIndex) {
		// The keypad div gets z-index -5, and the spinner div gets the z-index passed in.
		exportData.append("<div id=\"keyboardDiv" + gadgetIndex + "\" style='z-index:-5;'></div>");
		exportData.append("<div id=\"spinnerDiv" + gadgetIndex + "\" class=\"number-spinner\" style='z-index: " + zIndex + ";'></div>");
	}

	/**
	 * The label is what GadgetData stores and the editor lists; the value is what the export
	 * writes.
	 */
	public static enum SpinnerOrientation {
		HORIZONTAL("Horizontal", 0),
		VERTICAL("Vertical", 1);
		
		public final String label;
		public final int value;
		
		private SpinnerOrientation(String label, int value) {
			this.label = label;
			this.value = value;
		}
		
		public static String[] getLabels() {
			SpinnerOrientation[] values = values();
			String[] labels = new String[values.length];
			
			for(int i = 0; i < values.length; i++) {
				labels[i] = values[i].label;
			}
			return labels;
		}
		
		/**
		 * Linear search over the constants; returns null when no label is equal, including for a
		 * null label.
		 */
		public static SpinnerOrientation fromLabel(String label) {
			for (SpinnerOrientation t : values()) {
				if(t.label.equals(label)) {
					return t;
				}
			}
			return null;
		}
	}
	
	
	/**
	 * Each style carries its symbols twice: one form for Java2D drawing and one for the exported
	 * script.
	 */
	public static enum SpinnerStyle {
		ARROWS("Arrows", "\u25B2", "&#x25B2", "\u25BC", "&#x25BC"),
		PLUS_MINUS("Plus/Minus", "+", "-");
		
		public final String label;
		public final String incSymbol;
		public final String decSymbol;
		public final String incSymbolHTML;
		public final String decSymbolHTML;
		
		/**
		 * Uses the same text for the drawn and the HTML form, as PLUS_MINUS does.
		 */
		private SpinnerStyle(String label, String incSymbolBoth, String decSymbolBoth) {
			this(label, incSymbolBoth, incSymbolBoth, decSymbolBoth, decSymbolBoth);
		}
		
		/**
		 * The argument order is label, increment, increment HTML, decrement, decrement HTML, and
		 * the HTML form follows each drawn form.
		 */
		private SpinnerStyle(String label, String incSymbol, String incSymbolHTML, String decSymbol, String decSymbolHTML) {
			this.label = label;
			
			this.incSymbol = incSymbol;
			this.incSymbolHTML = incSymbolHTML;
			
			this.decSymbol = decSymbol;
			this.decSymbolHTML = decSymbolHTML;
		}
		
		public static String[] getLabels() {
			SpinnerStyle[] values = values();
			String[] labels = new String[values.length];
			
			for(int i = 0; i < values.length; i++) {
				labels[i] = values[i].label;
			}
			return labels;
		}
		
		public static SpinnerStyle fromLabel(String label) {
			for (SpinnerStyle t : values()) {
				if(t.label.equals(label)) {
					return t;
				}
			}
			return null;
		}
	}
	
	
}

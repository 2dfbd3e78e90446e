/*
 * Defines an indicator-light gadget driven by one boolean tag, with on/off colours, on/off texts,
 * optional local blinking and several foreground image modes. The constructor adds the registry's
 * Indicator style names and forces the Custom Image Set foreground option. On export, appendDiv
 * writes a container holding a bulb div and a text span with the HTML-escaped off text.
 * appendScript writes a module script that builds an Indicator from those two element ids and
 * chooses image properties by foreground option. It then sets colours, texts, label style, blink
 * and hyperlink, subscribes to the first indicator tag, renders and rotates.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.apps.plaf.borg.ArrayUtil;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class IndicatorGadget
		extends BaseGadget
{
	// Declare Instance Variables.
	private GadgetPort tagSelector;

	/**
	 * Constructor IndicatorGadget sets up the editable properties, default size and widget styles.
	 * 
	 * @param ptGadgetLoc
	 * @param type
	 */
	protected IndicatorGadget(Point ptGadgetLoc, GadgetCatalog.GadgetType type)
	{
		super(ptGadgetLoc, type);

		supportedProperties.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		supportedProperties.add(GadgetProperty.LOCAL_BLINK_OPTION);
		supportedProperties.add(GadgetProperty.GADGET_ROTATION);
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.EDITOR_IMAGE);
		supportedProperties.add(GadgetProperty.IMAGE_FOREGROUND_PRESSED);
		supportedProperties.add(GadgetProperty.IMAGE_FOREGROUND);
		supportedProperties.add(GadgetProperty.BACKGROUND_COLOR);
		supportedProperties.add(GadgetProperty.LOCK_ASPECT);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);
		supportedProperties.add(GadgetProperty.ON_TEXT_OPTIONS);
		supportedProperties.add(GadgetProperty.OFF_TEXT_OPTIONS);
		supportedProperties.add(GadgetProperty.ROTATE_LABEL_WITH_OBJECT);

		setDefaultSize(new Dimension(48, 48));
		setMinimumSize(new Dimension(32, 32));

		// The registry is read only when its style map exists. The Indicator entry's style keys
		// are appended to styleNames, and widgetStyle is set to that entry even when the entry is
		// null.
		if (StyleRegistry.getWidgetStyles() != null)
		{
			// Add the Indicator widget styles from the registry
			WidgetStyleMetrics widgetStyles = StyleRegistry.getWidgetStyles().get("Indicator");

			if (widgetStyles != null)
			{
				styleNames = ArrayUtil.concat(styleNames, widgetStyles.getStyles().keySet().toArray(new String[0]));
			}
			widgetStyle = widgetStyles;
		}

		bordered = false;

		// Every new indicator starts with Custom Image Set, so appendScript takes the custom-image
		// branch until the option is changed.
		gadgetData.setForegroundOption("Custom Image Set");
		// Boolean input port; checkPort and getTagNames test against it.
		this.tagSelector = new GadgetPort(PortType.BOOLEAN_IN, false);
	}

	@Override
	public GadgetPort getPort()
	{
		return this.tagSelector;
	}

	/**
	 * Method checkPort returns whether the tag selector accepts the data type.
	 * 
	 * @param dataType
	 * @return boolean
	 */
	@Override
	public boolean checkPort(int dataType)
	{
		return getPort().accepts(dataType);
	}

	/**
	 * Method getTagNames returns the tag names.
	 * 
	 * @return String[]
	 */
	@Override
	public String[] getTagNames()
	{
		return collectTagNames(getPort());
	}

	@Override
	public void paintGadget(Graphics2D g2d, Rectangle scaledSelectionBounds, double scaleFactor)
	{
		GadgetData gd = getGadgetData();
		// Uses the colour-background value, the same one exported as backgroundColor below.
		paintWithBackground(g2d, scaledSelectionBounds, scaleFactor, gd.getColorBackground());
	}

	@Override
	protected void appendScript(StringBuffer bfrHTML, Rectangle2D.Double boundsInScenePixels, int gadgetIndex, Dimension panelSize)
	{
		// Start script
		GadgetData gadgetData = getGadgetData();
		bfrHTML.append("<script type=module>");

		// Import Updater
		bfrHTML.append("import Updater from '../tagcode/common/updater.js';");

		bfrHTML.append("import {" + "Indicator" + "} from'../" + getScriptModulePath() + "';");

		// Gadget Name
		String gadgetName = "indicatorLight" + gadgetIndex;

		// Container Name
		String divName = "indicatorContainer" + gadgetIndex;

		// Default foreground color
		String defaultColor = gadgetData.getForegroundColorInHEX();

		// divName and gadgetName are passed as element ids and must match the indicatorContainer
		// and indicatorLight ids written by appendDiv. defaultColor is the foreground colour in
		// hex.
		bfrHTML.append("let " + gadgetName + " = new " + "Indicator('" + divName + "', '" + gadgetName + "', '" + defaultColor + "', " + boundsInScenePixels.x
						+ ", " + boundsInScenePixels.y + ", " + boundsInScenePixels.width + ", " + boundsInScenePixels.height
						+ ");");

		// There are three cases. Square Indicator emits no image properties. Custom Image Set
		// emits onCustomImage from the pressed image and offCustomImage from the foreground image,
		// with isSvg 'false'. Any other option, including null because equals is called on the
		// constants, emits onImage from the lit image and offImage from the foreground image, with
		// isSvg 'true'.
		if ("Square Indicator".equals(gadgetData.getForegroundOption()) || "Custom Image Set".equals(gadgetData.getForegroundOption()))
		{
			if ("Custom Image Set".equals(gadgetData.getForegroundOption()))
			{
				bfrHTML.append("" + gadgetName + ".onCustomImage = '" + HtmlExportHelper.escapeImageName(gadgetData.getForegroundPressedImageName())
								+ "';");
				bfrHTML.append("" + gadgetName + ".offCustomImage = '" + HtmlExportHelper.escapeImageName(gadgetData.getForegroundImageName())
								+ "';");
				bfrHTML.append("" + gadgetName + ".isSvg = 'false';");
			}
		} else
		{
			bfrHTML.append("" + gadgetName + ".onImage = '" + HtmlExportHelper.escapeImageName(gadgetData.getForegroundImageLitName())
							+ "';");
			bfrHTML.append("" + gadgetName + ".offImage = '" + HtmlExportHelper.escapeImageName(gadgetData.getForegroundImageName()) + "';");
			// Selected Image Type
			bfrHTML.append("" + gadgetName + ".isSvg = 'true';");
		}

		bfrHTML.append("" + gadgetName + ".backgroundColor = '" + gadgetData.getBackgroundColorInHEX() + "';");
		bfrHTML.append("" + gadgetName + ".onColor = '" + gadgetData.getToggleOnColorInHEX() + "';");
		bfrHTML.append("" + gadgetName + ".offColor = '" + gadgetData.getToggleOffColorInHEX() + "';");

		// Texts go through toScriptString because they sit inside single-quoted literals.
		bfrHTML.append("" + gadgetName + ".onText = '" + toScriptString(gadgetData.getToggleOnText()) + "';");
		bfrHTML.append("" + gadgetName + ".offText = '" + toScriptString(gadgetData.getToggleOffText()) + "';");
				
		// The label style also receives the panel height.
		HtmlExportHelper.appendLabelStyle(bfrHTML, gadgetName, this, panelSize.height);

		if (gadgetData.getLocalBlinkOption())
		{
			bfrHTML.append("" + gadgetName + ".localBlink = true;");
			// blinkRate is written quoted, so the script receives it as a string; both blink lines
			// are emitted only when local blink is on.
			bfrHTML.append("" + gadgetName + ".blinkRate ='" + gadgetData.getBlinkRate() + "';");
		}

		// Enable hyperlinks
		if (hasHyperlink())
		{
			// Press time is multiplied by 1000, so 2 is written as 2000.
			bfrHTML.append("" + gadgetName + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '" + toScriptString(gadgetData.getAction())
							+ "', " + ((gadgetData.getBehaviorPressTime().intValue()) * 1000) + ");");
		}

		String[] tags = getIndicatorTags();
		// Only the first indicator tag is used, both for the subscription and as lightTag. Further
		// tags are ignored, and when there is none neither line is emitted.
		if (tags != null && tags.length > 0)
		{
			bfrHTML.append("Updater.subscribe(" + gadgetName + ".callbackFunc, ['" + HtmlExportHelper.escapeText(getIndicatorTags()[0]) + "']);");
			bfrHTML.append("" + gadgetName + ".lightTag ='" + HtmlExportHelper.escapeText(getIndicatorTags()[0]) + "';");
		}

		HtmlExportHelper.appendVisibilityScript(bfrHTML, this, "Indicator", "indicatorLight", gadgetIndex);
		bfrHTML.append("" + gadgetName + ".render();");
		// The second argument is the negation of rotateLabelWithObject, so it is true when that
		// option is off.
		bfrHTML.append("" + gadgetName + ".rotate(" + gadgetData.getGadgetRotation() + ", " + (!gadgetData.getRotateLabelWithObject()) + ");");
		HtmlExportHelper.appendPostRender(bfrHTML, this, "indicatorLight", gadgetIndex);
		
		bfrHTML.append("</script>");

	}

	@Override
	protected void appendDiv(StringBuffer bfrHTML, int gadgetIndex, int zValue)
	{
		// add div

		bfrHTML.append("<div id=\"indicatorContainer" + gadgetIndex + "\" class=\"indicatorContainer\" style='z-index: " + zValue
						+ ";'>");

    	bfrHTML.append("<div id=\"indicatorLight" + gadgetIndex + "\" class=\"bulb\" style='z-index: " + zValue + ";'></div>");

		// Text
		bfrHTML.append("<span id=\"indicatorContainer" + gadgetIndex + "Text\""+ " style=\"z-index: " + zValue + ";\" class=\"buttonText\">" 
						+ toHtmlText(getGadgetData().getToggleOffText()) + 
						"</span>");

		bfrHTML.append("</div>");

	}

	/**
	 * Method toScriptString encodes text for use inside a quoted JavaScript string literal.
	 * 
	 * @param text
	 * @return String
	 */
	private static String toScriptString(String text)
	{
		StringBuilder sb = new StringBuilder();
		// A null text becomes the characters null through String.valueOf.
		for (char c : String.valueOf(text).toCharArray())
		{
			// Control characters, backslash, quotes, < > & and U+2028/U+2029 become backslash-u
			// escapes with four lowercase hex digits, so '&' becomes backslash u0026.
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029)
			{
				sb.append(String.format("\\u%04x", (int) c));
			} else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Method toHtmlText encodes text for use as HTML element content.
	 * 
	 * @param text
	 * @return String
	 */
	private static String toHtmlText(String text)
	{
		// The ampersand is replaced first so that the & inside the entities added afterwards is
		// not escaped a second time. For example, A<B & C becomes A&lt;B &amp; C, and null becomes
		// the text null.
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
						.replace("'", "&#39;");
	}
}

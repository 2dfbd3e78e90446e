/*
 * Defines a push-button gadget with a combined integer/boolean tag port, four custom images for
 * the lit and unlit on/off states, on/off texts and colours, and optional write/read feedback. In
 * the editor it paints with its background colour. On export, appendDiv writes an empty container,
 * and appendScript writes a module script that builds value and indicator maps and constructs a
 * PushButton on that container. The script copies behaviour, beep, timeout, colours, label style,
 * texts and images, and adds hyperlink, options and actions. When both write and status read tags
 * exist, it also sets the feedback tag and active/inactive values and subscribes; it then renders
 * and rotates the button.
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

public class PushButtonGadget
		extends BaseGadget
{
	private GadgetPort tagSelector;

	protected PushButtonGadget(Point ptGadgetLoc, GadgetCatalog.GadgetType type)
	{
		super(ptGadgetLoc, type);

		supportedProperties.add(GadgetProperty.WRITE_TAGS);
		supportedProperties.add(GadgetProperty.STATUS_READ_TAGS);
		supportedProperties.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		supportedProperties.add(GadgetProperty.GADGET_ROTATION);
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.TOUCHABLE);
		supportedProperties.add(GadgetProperty.EDITOR_IMAGE);
		supportedProperties.add(GadgetProperty.IMAGE_FOREGROUND_PRESSED);
		supportedProperties.add(GadgetProperty.IMAGE_FOREGROUND_PRESSED_LIT);
		supportedProperties.add(GadgetProperty.IMAGE_FOREGROUND);
		supportedProperties.add(GadgetProperty.IMAGE_FOREGROUND_LIT);
		supportedProperties.add(GadgetProperty.BACKGROUND_COLOR);
		supportedProperties.add(GadgetProperty.LOCK_ASPECT);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);
		supportedProperties.add(GadgetProperty.FORWARD_TO_PAGE);
		supportedProperties.add(GadgetProperty.ACTION);
		supportedProperties.add(GadgetProperty.BEHAVIOR);
		supportedProperties.add(GadgetProperty.AUDIBILITY);
		supportedProperties.add(GadgetProperty.ON_TEXT_OPTIONS);
		supportedProperties.add(GadgetProperty.OFF_TEXT_OPTIONS);
		supportedProperties.add(GadgetProperty.ROTATE_LABEL_WITH_OBJECT);

		// No default size is set here, only a 32x32 minimum. The aspect ratio starts locked and
		// bordered is cleared.
		setMinimumSize(new Dimension(32, 32));
		keepAspectRatio = true;
		bordered = false;
		// The port type INTEGER_IN_AND_BOOLEAN_IN is what checkPort and getTagNames test against.
		this.tagSelector = new GadgetPort(PortType.INTEGER_IN_AND_BOOLEAN_IN, false);
	}

	@Override
	public double getLabelOffset()
	{
		return -24;
	}

	/**
	 * Method getPort
	 * 
	 * @return GadgetPort
	 */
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
	 * Method getTagNames
	 * 
	 * @return String[]
	 */
	@Override
	public String[] getTagNames()
	{
		return collectTagNames(getPort());
	}

	/**
	 * Method getImageNames returns the names of the gadget's custom images.
	 * 
	 * @return List<String>
	 */
	@Override
	public List<String> getImageNames()
	{
		// Delegates to the custom image names held in the gadget data.
		return getGadgetData().getCustomImageNames();
	}

	@Override
	public void paintGadget(Graphics2D g2d, Rectangle scaledSelectionBounds, double scaleFactor)
	{
		GadgetData gd = getGadgetData();
		// Uses the colour-background value, the same one exported as backgroundColor in the
		// script.
		paintWithBackground(g2d, scaledSelectionBounds, scaleFactor, gd.getColorBackground());
	}

	@Override
	protected void appendScript(StringBuffer bfrHTML, Rectangle2D.Double boundsInScenePixels, int gadgetIndex, Dimension panelSize)
	{
		GadgetData gadgetData = getGadgetData();
		bfrHTML.append("<script type=module>");
		bfrHTML.append("import Updater from '../tagcode/common/updater.js';");
		bfrHTML.append("import {" + "PushButton" + "} from '../" + getScriptModulePath() + "';");
		
		// Binding for Tag-value Map
		bfrHTML.append("let tagValueMap" + gadgetIndex + " = new Map ([");
		// The last argument picks the entry set: 1 for the value map here and 2 for the indicator
		// map below.
		HtmlExportHelper.appendTagMapEntries(bfrHTML, this, true, 1);
		bfrHTML.append("]);");
		
		// Binding for Indicator Map
		bfrHTML.append("let indicatorMap" + gadgetIndex + " = new Map ([");
		HtmlExportHelper.appendTagMapEntries(bfrHTML, this, true, 2);
		bfrHTML.append("]);");
	
		// Gadget Name
		String gadgetName = "pushButton" + gadgetIndex;
		// The id pushBtnDiv plus the index must match the div written by appendDiv.
		bfrHTML.append("let " + gadgetName + " = new " + "PushButton('pushBtnDiv" + gadgetIndex + "', " + boundsInScenePixels.x
						+ ", " + boundsInScenePixels.y + ", " + boundsInScenePixels.width + ", " + boundsInScenePixels.height
						+ ");");
					
		bfrHTML.append(gadgetName + ".indicatorTag = indicatorMap" + gadgetIndex + ";");
		bfrHTML.append(gadgetName + ".tagValueMap = tagValueMap" + gadgetIndex + ";");
		HtmlExportHelper.appendTagSetup("pushButton", bfrHTML, gadgetIndex, this);
		
		bfrHTML.append("" + gadgetName + ".behavior = '" + gadgetData.getBehaviorOption() + "';");
		// The audibility option is written unquoted, so it becomes a bare script literal.
		bfrHTML.append("" + gadgetName + ".beep = " + gadgetData.getAudibiltyOption() + ";");
		// Press time times 1000, so 3 becomes 3000; the hyperlink below uses the same product.
		bfrHTML.append("" + gadgetName + ".timeout = " + ((gadgetData.getBehaviorPressTime().intValue()) * 1000) + ";");

		// rotate is emitted here with one argument, and again after render() with a second
		// argument that controls the label.
		bfrHTML.append("" + gadgetName + ".rotate(" + gadgetData.getGadgetRotation() + ");");

		bfrHTML.append("" + gadgetName + ".backgroundColor = '" + gadgetData.getBackgroundColorInHEX() + "';");
		bfrHTML.append("" + gadgetName + ".offLitColor = '" + gadgetData.getToggleOffColorInHEX() + "';");
		bfrHTML.append("" + gadgetName + ".onLitColor = '" + gadgetData.getToggleOnColorInHEX() + "';");
		
		// The label style also receives the panel height.
		HtmlExportHelper.appendLabelStyle(bfrHTML, gadgetName, this, panelSize.height);

		// Both texts go through toScriptString because they sit inside single-quoted literals.
		bfrHTML.append("" + gadgetName + ".onText = '" + toScriptString(gadgetData.getToggleOnText()) + "';");
		bfrHTML.append("" + gadgetName + ".offText = '" + toScriptString(gadgetData.getToggleOffText()) + "';");
		bfrHTML.append("" + gadgetName + ".isSvg = 'false';");
		// The off images come from the foreground and lit foreground names, and the on images from
		// the pressed and pressed-lit names.
		bfrHTML.append(gadgetName + ".offLitCustomImage = '" + HtmlExportHelper.escapeImageName(gadgetData.getForegroundImageLitName())
						+ "';");
		bfrHTML.append(gadgetName + ".offUnlitCustomImage = '" + HtmlExportHelper.escapeImageName(gadgetData.getForegroundImageName())
						+ "';");
		bfrHTML.append(gadgetName + ".onLitCustomImage = '" + HtmlExportHelper.escapeImageName(gadgetData.getForegroundPressedImageLitName())
						+ "';");
		bfrHTML.append(gadgetName + ".onUnlitCustomImage = '" + HtmlExportHelper.escapeImageName(gadgetData.getForegroundPressedImageName())
						+ "';");

		// Enable hyperlinks
		if (hasHyperlink())
		{
			
			bfrHTML.append("" + gadgetName + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '" + toScriptString(gadgetData.getAction())
					+ "', " + ((gadgetData.getBehaviorPressTime().intValue()) * 1000) + ");");
							
		}
				
		HtmlExportHelper.appendVisibilityScript(bfrHTML, this, "PushButton", "pushButton", gadgetIndex);
		HtmlExportHelper.appendTouchScript(bfrHTML, this, "PushButton", "pushButton", gadgetIndex);
		
		String[] writeTags = getWriteTags();
		String[] readTags = getStatusReadTags();
		// Feedback is wired only when both tag lists are non-empty. Otherwise no statusReadTag, no
		// values and no Updater subscription are emitted, so even the indicatorMap keys are not
		// subscribed.
		if (writeTags != null && writeTags.length > 0 && readTags != null && readTags.length > 0)
		{
			bfrHTML.append(gadgetName + ".statusReadTag ='" + HtmlExportHelper.escapeText(getStatusReadTags()[0]) + "';");
			// Defaults are 1 and 0. They are replaced by the configured on and off values only
			// when the first read tag equals the first write tag. For example, Pump1 for both with
			// on 5 and off 2 gives 5 and 2, while read Pump1 and write Pump2 keep 1 and 0.
			int activeValue = 1, inactiveValue = 0;
			// Use the configured on/off values when the read tag is also the write tag
			if(getStatusReadTags() != null && getStatusReadTags().length > 0 && getWriteTags() != null && getWriteTags().length > 0 && getStatusReadTags()[0].equals(getWriteTags()[0]))
			{
				activeValue = gadgetData.getOnValue();
				inactiveValue = gadgetData.getOffValue();
			}
			bfrHTML.append(gadgetName + ".activeValue = " + activeValue + ";");
			bfrHTML.append(gadgetName + ".inactiveValue = " + inactiveValue + ";");
			// Subscribes the first status read tag followed by all indicator map keys, in one
			// array.
			bfrHTML.append("Updater.subscribe(" + gadgetName + ".callbackFunc, ['" + HtmlExportHelper.escapeText(getStatusReadTags()[0]) + "']" + 
					".concat([...indicatorMap" + gadgetIndex + ".keys()]));");
		}
		
		bfrHTML.append("" + gadgetName + ".render();");
		// The second argument is the negation of rotateLabelWithObject, so it is true when that
		// option is off.
		bfrHTML.append("" + gadgetName + ".rotate(" + gadgetData.getGadgetRotation() + ", " + (!gadgetData.getRotateLabelWithObject()) + ");");
		HtmlExportHelper.appendPostRender(bfrHTML, this, "pushButton", gadgetIndex);
		
		bfrHTML.append("</script>");
	}

	@Override
	protected void appendDiv(StringBuffer bfrHTML, int gadgetIndex, int zValue)
	{
		// Only the z-index is set; geometry is passed to the constructor in the script.
		bfrHTML.append("<div id=\"pushBtnDiv" + gadgetIndex + "\" style='z-index: " + zValue + ";'></div>");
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
			// escapes with four lowercase hex digits. For example, an apostrophe in an on text
			// becomes backslash u0027 and cannot end the single-quoted literal it is placed in.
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
}

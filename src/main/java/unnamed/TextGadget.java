/*
 * Shows a gadget's bound tag as styled HTML text and emits the browser script and div that
 * recreate it on an exported page. The constructor builds one JEditorPane, HTMLEditorKit,
 * HTMLDocument and StyleSheet, and paintGadget reuses them on every repaint. Each paint writes the
 * font settings into the stylesheet's body rule, sets the pane's markup, and paints the pane into an
 * off-screen image. That image is then drawn rotated into the viewport. appendScript and appendDiv
 * are used together: the script looks up the div by the id that appendDiv writes.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import unnamed.GadgetCatalog.GadgetType;

public class TextGadget extends BaseGadget {
	/**
	 * The pane is never added to a visible container; paintGadget only sets its text, bounds and
	 * opacity and paints it into an image.
	 */
	private JEditorPane	textPane;
    private HTMLEditorKit	editorKit;
	private HTMLDocument
							document;
	private StyleSheet		styleSheet;

	/**
	 * The only port, of type ANY; getPort, checkPort and getTagNames all go through
	 * it.
	 */
	private GadgetPort		terminal;

	protected TextGadget(final Point point, final GadgetType gt) {
		super(point, gt);
		// Define the properties this type of Gadget supports
		supportedProperties .add(GadgetProperty.DISPLAY_TAG);
		supportedProperties .add(GadgetProperty.GADGET_ROTATION);
		supportedProperties .add(GadgetProperty.VISIBLE);
		supportedProperties .add(GadgetProperty.FONT_SIZE);
		supportedProperties .add(GadgetProperty.FONT_NAME);
		supportedProperties .add(GadgetProperty.FONT_COLOR);
		supportedProperties .add(GadgetProperty.HORIZ_FONT_ALIGNMENT);
		supportedProperties .add(GadgetProperty.VERT_FONT_ALIGNMENT);
		supportedProperties .add(GadgetProperty.BOLD);
		supportedProperties .add(GadgetProperty.ITALIC);
		supportedProperties .add(GadgetProperty.BACKGROUND_COLOR);
		supportedProperties .add(GadgetProperty.WIDTH);
		supportedProperties .add(GadgetProperty.HEIGHT);
		supportedProperties .add(GadgetProperty.X_COORDINATE);
		supportedProperties .add(GadgetProperty.Y_COORDINATE);

		setDefaultSize(new Dimension(104, 24));
		setMinimumSize(new Dimension(48, 24));
		paintDefaultBackground = false;

		gadgetData .setFontSize(14);

		// Create HTML components
		textPane =      new JEditorPane ("text/html", "");
		textPane .setEditable (false);
		editorKit =     new HTMLEditorKit ();
		styleSheet =    editorKit .getStyleSheet ();
		// The document is made by the same kit, so its styles come from the stylesheet that
		// paintGadget edits through the body rule.
		document = 		(HTMLDocument) editorKit .createDefaultDocument();
		textPane .setEditorKit (editorKit);
		textPane .setDocument (document);

   		paintDefaultBackground = false;

		// Create this gadget's terminal
		terminal =  new GadgetPort(PortType.ANY, false); 
	} // end constructor.

	@Override
	public GadgetPort getPort() { return terminal; }

	@Override
	public boolean checkPort(final int dataType) { return getPort() .accepts(dataType); }

	@Override public String [] getTagNames() { return collectTagNames(getPort()); }

	@Override
	public void paintGadget(final Graphics2D g2d, final Rectangle rectBounds, final double zoomFactor) {
		// If a tag is chosen, show it.
		// If not, show the caption "Choose Tag".
		String tagText = "";
		// A missing list, an empty list or an empty first tag all give "[Choose Tag]"; only the
		// first tag is shown, so a list of "T1" and "T2" gives "[T1]".
		final String [] tagList = getGadgetData() .getSelectedTagList();
		if (tagList != null && tagList .length > 0) {
			final String tag = tagList[0];
			if (tag != null && tag .length() > 0) {
				tagText = "[" + tag + "]";
			} else {
				tagText = "[Choose Tag]";
			}
		} else {
			tagText = "[Choose Tag]";
		}

		final Rectangle bounds = getBounds();
		final GadgetData gd = getGadgetData();
		// While the user is dragging a rotation, the live rotationAngle is used instead of the
		// stored rotation, so the preview turns without changing the saved data.
		final double radian = Math.toRadians(rotating ? rotationAngle : gd .getGadgetRotation() .intValue());

		// Set the font info in the stylesheet for this textpane.
		final Style style = styleSheet .getStyle ("body");

		// Set the alignment property
		StyleConstants.setAlignment(style,
				gd .getHorizFontAlignment() .equals ("Left") ? StyleConstants.ALIGN_LEFT :
				gd .getHorizFontAlignment() .equals ("Right") ? StyleConstants.ALIGN_RIGHT : StyleConstants.ALIGN_CENTER);

		// 2.  font name
		StyleConstants.setFontFamily (style, gd . getFontName ());

		// 3. font size
		StyleConstants.setFontSize  (style, gd .getFontSize());

		// 4. bold
		StyleConstants.setBold (style, gd .getBold());

		// 5. italic
		StyleConstants.setItalic (style	, gd .getItalic());

		// 6. font color
		StyleConstants.setForeground (style, gd .getColorFont());

		// apply the new style to the document
		document .setCharacterAttributes(0, document .getLength(), style, true);

		// Set the new text in the text pane
		final String text = "<html><body>" +
						tagText + 
						"</body></html>";
		// setText re-parses the markup, so the body rule written to the stylesheet above gives the
		// new text its font, size, weight, slant, color and horizontal alignment. Any alignment
		// other than Left or Right falls back to center. By default the kit's stylesheet is shared
		// among HTMLEditorKit instances, so every property is written again on each paint.
		textPane .setText (text);

		// With no background the pane is transparent and the image below gets no fill, so whatever
		// is under the gadget shows through.
		if (gd .getBackground() != null) {
			textPane .setOpaque (true);
			textPane .setBackground (gd .getColorBackground());
		} else {
			textPane .setOpaque (false);
		}

		// Integer division is used: with a gadget height of 24 and a text height of 17, Middle
		// gives 12 - 8 = 4 and Bottom gives 7. Any other value keeps y at 0, which is top
		// alignment.
		int y = 0;
		// Vertical Range Adjustment.
		final int textHeight = textPane .getPreferredSize().height;
		// If the text is smaller than this Gadget's HEIGHT, then adjust the paint position
		if (gd .getVertFontAlignment().equals ("Middle")) {
			y = (bounds .height / 2) - (textHeight / 2);
		} else if (gd .getVertFontAlignment() .equals("Bottom")) {
			y = bounds .height - textHeight;
		}

		// The width is the gadget's width and the height is the text's preferred height.
		// JComponent.paint draws in the component's own coordinates, so the vertical offset on the
		// image comes from the translate below.
		final Rectangle rectPainted = new Rectangle (0, bounds.y + y,
				bounds.width,			// same width, no margin
				textPane .getPreferredSize().height);
		textPane .setBounds (rectPainted); // sets the bounds of the component we are sending to paint
		// Render into a buffered image first
		final BufferedImage bufferedImage = new BufferedImage(rectBounds.width, rectBounds.height, BufferedImage.TYPE_INT_ARGB_PRE);

		// Pre-render the shape into the image
		final Graphics2D g2 = bufferedImage.createGraphics();
		// The zoom is applied to the image's graphics, so a pane 104 units wide covers 208 image
		// pixels at zoom 2.
		g2 .scale(zoomFactor, zoomFactor);
		g2 .setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2 .setRenderingHint (RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		// When there is no background, the color only takes on g2d's current color and nothing is
		// filled.
		g2 .setColor (gd .getBackground() != null ? gd .getColorBackground() : g2d .getColor());
		if (gd .getBackground() != null) {
			g2 .fillRect (0, 0, rectBounds.width, rectBounds.height);
		}
		// The translation by y places the text for Middle or Bottom alignment, and it is undone
		// right after painting.
		g2 .translate (0, y);
		textPane .paint (g2); // paints the component in a Graphics2D off-screen context
		g2 .translate (0, -y);
		// Be sure to unscale this image so it doesn't impact other Gadget shapes
		g2 .scale(1.0 / zoomFactor, 1.0 / zoomFactor);

		// Rotate the buffered image so it remains centered
		g2d .rotate (radian, rectBounds.x + rectBounds.width / 2, rectBounds.y + rectBounds.height / 2);
		// Now draw the image into the viewport
		g2d .drawImage(bufferedImage, rectBounds.x, rectBounds.y, rectBounds.width, rectBounds.height, this);
		// Undoing the rotation about the same center returns g2d's transform to how it was, so
		// gadgets drawn later are not rotated.
		g2d .rotate (-radian, rectBounds.x + rectBounds.width / 2, rectBounds.y + rectBounds.height / 2);
		// Now Clean up...
		g2 .dispose();
	} // end paintGadget method.

	/**
	 * Writes one module script that imports the updater and the StaticRegion class, builds the tag
	 * value map, creates the region, sets its properties and renders it. The index keeps the
	 * variable and element names unique on the page.
	 */
	@Override
	protected void appendScript (StringBuffer sb, java.awt.geom.Rectangle2D.Double r2dPos, final int index, final Dimension dimScreenSize) {
		// append a script to build the text content
		final GadgetData gd = getGadgetData();
		sb .append ("<script type=module>");
	    sb .append ("import Updater from '../tagcode/common/updater.js';");
	    sb .append ("import {StaticRegion} from'../" + getScriptModulePath() + "';");
		sb .append ("let tagValueMap" + index + " = new Map ([");
		HtmlExportHelper .appendTagMapEntries(sb, this, false, 1);
		sb .append ("]);");
		// The element id must match the one written by appendDiv, otherwise the region has no
		// element to render into.
		sb .append ("let dynamicText" + index + " = new StaticRegion('dynamicTextDiv" + index + "', " +
				r2dPos.x + ", " + r2dPos.y + ", " + r2dPos.width + ", " + r2dPos.height + ");");
		sb .append ("dynamicText" + index + ".fontSize = " + getFontSize() + ";");
		// Only the first status tag is bound; the region reads it and is subscribed to updates for
		// that tag.
		if (getIndicatorTags() != null && getIndicatorTags().length > 0)  {
			sb .append ("dynamicText" + index + ".statusReadTag =" + "'" + HtmlExportHelper .escapeText (getIndicatorTags()[0]) + "';");
			sb .append ("Updater.subscribe(dynamicText" + index + ".callbackFunc, ['" + HtmlExportHelper .escapeText(getIndicatorTags()[0]) + "']);");
		}
		// The press time is stored in seconds and converted to milliseconds for the script, so 2
		// becomes 2000.
		if (hasHyperlink()) {
			sb .append ("dynamicText" + index + ".setHyperlink('" +
						formatForURL (gd .getForwardPageURL()) + ".html', '" +
						HtmlExportHelper .escapeText (gd .getAction()) + "', " +
						gd .getBehaviorPressTime() .intValue() * 1000 +
						");");
		}
		HtmlExportHelper .appendVisibilityScript(sb, this, "StaticRegion", "dynamicText", index);
		sb .append ("dynamicText" + index + ".italic=" + gd .getItalic() + ";");
		sb .append ("dynamicText" + index + ".bold=" + gd .getBold() + ";");
		sb .append ("dynamicText" + index + ".fontSize = " + getFontSize() + ";");
		sb .append ("dynamicText" + index + ".fontName='" + gd .getFontName() + "';");
		sb .append ("dynamicText" + index + ".fontColor='" + gd .getFontColorInHEX() + "';");
		sb .append ("dynamicText" + index + ".horizontalAlign='" + gd .getHorizFontAlignment() + "';");
		sb .append ("dynamicText" + index + ".verticalAlign='" + gd .getVertFontAlignment() + "';");
		// Only output background color property if there is a background to fill
		if (gd .getBackground() != null) {
			sb .append ("dynamicText" + index + ".backgroundColor='" + gd .getBackgroundColorInHEX() + "';");
		}
		// render runs after every property is set. updateValue(null) then fills in the default
		// field text, and the rotation is applied to the rendered element.
		sb .append ("dynamicText" + index + ".render();");
		// force update to show default field information.
		sb .append ("dynamicText" + index + ".updateValue(null);");
		sb .append ("dynamicText" + index + ".rotate(" + gd .getGadgetRotation() + ");");
		HtmlExportHelper .appendPostRender(sb, this, "dynamicText", index);
		sb .append ("</script>");
		return;
	} // end appendScript method

	@Override
	protected void appendDiv (StringBuffer sb, final int index, final int zOrder) {
		// The id "dynamicTextDiv" plus index is the one the StaticRegion constructor receives;
		// zOrder sets the stacking order among gadgets.
		sb .append ("<div id=\"dynamicTextDiv" + index + "\" tabindex=\"-1\" style='z-index: " + zOrder + ";'></div>");
	}
} // end class definition.

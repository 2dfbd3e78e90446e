/*
 * Builds a static text label. In the editor, paintGadget styles a reused JEditorPane from the
 * gadget data and lays out the label as HTML. It then offsets the text for vertical alignment and
 * paints it into an offscreen image, which is drawn rotated about the gadget's centre. On export,
 * appendDiv writes an empty div and appendScript builds a StaticRegion on it with the escaped
 * label, font, alignment and background settings, so both need the same index.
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
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * This is the <code>staticText</code> gadget implementation. The label is painted through an HTML editor pane.
 */
public class StaticTextGadget extends BaseGadget {
	/**
	 * The pane, its kit, document and style sheet are created once in the constructor and reused
	 * by every paint call.
	 */
	private JEditorPane editorPane;
	private HTMLEditorKit editorKit;
	private HTMLDocument document;
	private StyleSheet styleSheet;

	private GadgetPort port;
	
	/**
	 * @param loc Location
	 * @param type Type of the gadget
	 */
	protected StaticTextGadget(Point loc, GadgetCatalog.GadgetType type) {
		super(loc, type);
		
		supportedProperties.add(GadgetProperty.LABEL_TEXT);
        supportedProperties.add(GadgetProperty.GADGET_ROTATION);
        supportedProperties.add(GadgetProperty.VISIBLE);

        supportedProperties.add(GadgetProperty.FONT_SIZE);
        supportedProperties.add(GadgetProperty.FONT_NAME);
        supportedProperties.add(GadgetProperty.FONT_COLOR);
        supportedProperties.add(GadgetProperty.HORIZ_FONT_ALIGNMENT);
        supportedProperties.add(GadgetProperty.VERT_FONT_ALIGNMENT);
        supportedProperties.add(GadgetProperty.BOLD);
        supportedProperties.add(GadgetProperty.ITALIC);
        supportedProperties.add(GadgetProperty.BACKGROUND_COLOR);
        supportedProperties.add(GadgetProperty.WIDTH);
        supportedProperties.add(GadgetProperty.HEIGHT);
        supportedProperties.add(GadgetProperty.X_COORDINATE);
        supportedProperties.add(GadgetProperty.Y_COORDINATE);
		
		setDefaultSize(new Dimension(68, 24));
		setMinimumSize(new Dimension(48, 24));
		
		// An empty label is replaced with placeholder text at font size 14, so a new gadget shows
		// something.
		if (gadgetData.getLabel().contentEquals("")) {
			gadgetData.setLabel("Add Label");
			gadgetData.setFontSize(14);
		}
		editorPane = new JEditorPane("text/html", "");
		editorPane.setEditable(false);
		editorKit = new HTMLEditorKit();
		styleSheet = editorKit.getStyleSheet();
		document = (HTMLDocument) editorKit.createDefaultDocument();
		editorPane.setEditorKit(editorKit);
		editorPane.setDocument(document);
		
		keepAspectRatio = false;
		port = new GadgetPort(PortType.ANY, false);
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
	public void paintGadget(Graphics2D g2d, Rectangle rect, double scaleFactor) {
		Rectangle bounds = getBounds();
		int textHeight;
		GadgetData d = getGadgetData();
		// While rotating is set, the live rotationAngle is drawn instead of the stored rotation;
		// both are in degrees.
		double theta = Math.toRadians(rotating ? rotationAngle : d.getGadgetRotation());
		// "Left" and "Right" map to those alignments, and any other value centres the text.
		StyleConstants.setAlignment(styleSheet.getStyle("body"), d.getHorizFontAlignment().equals("Left")
				? StyleConstants.ALIGN_LEFT
				: d.getHorizFontAlignment().equals("Right") ? StyleConstants.ALIGN_RIGHT : StyleConstants.ALIGN_CENTER);
		StyleConstants.setFontFamily(styleSheet.getStyle("body"), d.getFontName());
		StyleConstants.setFontSize(styleSheet.getStyle("body"), d.getFontSize());
		StyleConstants.setBold(styleSheet.getStyle("body"), d.getBold());
		StyleConstants.setItalic(styleSheet.getStyle("body"), d.getItalic());
		StyleConstants.setForeground(styleSheet.getStyle("body"), d.getColorFont());
		// Font, size, weight, slant and color go on the body style, which the HTML set next is
		// rendered with.
		document.setCharacterAttributes(0, document.getLength(), styleSheet.getStyle("body"), true);
		// The label is inserted as raw HTML, so any markup it holds is rendered as markup.
		editorPane.setText("<html><body>" + d.getLabel() + "</body></html>");

		if (d.getBackground() != null) {
			editorPane.setOpaque(true);
			editorPane.setBackground(d.getColorBackground());
		} else {
			editorPane.setOpaque(false);
		}
		textHeight = editorPane.getPreferredSize().height;

		// This is the vertical offset of the text inside the gadget. Middle centres it, Bottom
		// puts it against the bottom edge, and anything else leaves it at the top. With a gadget
		// height of 24 and a text height of 18, Middle gives 12 - 9 = 3 and Bottom gives 6.
		int staticTextY = 0;
		if (d.getVertFontAlignment().equals("Middle")) {
			staticTextY = bounds.height / 2 - textHeight / 2;
		} else if (d.getVertFontAlignment().equals("Bottom")) {
			staticTextY = bounds.height - textHeight;
		}

		Rectangle paneBound = new Rectangle(0, bounds.y + staticTextY, bounds.width, editorPane.getPreferredSize().height);
		editorPane.setBounds(paneBound);

		// The image is sized to the already scaled display rectangle and is premultiplied ARGB, so
		// areas that nothing paints stay transparent.
		BufferedImage bim = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB_PRE);

		Graphics2D bgraph = bim.createGraphics();
		// Scaling here lets the pane lay out in unscaled gadget units while drawing at display
		// size. The offset applied after it is scaled too, so with a factor of 2 an offset of 3
		// moves the text 6 pixels.
		bgraph.scale(scaleFactor, scaleFactor);

		// Make text anti-aliased
		bgraph.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		bgraph.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		// Find out outer background
		bgraph.setColor(d.getBackground() != null ? d.getColorBackground() : g2d.getColor());

		// Draw background
		if (d.getBackground() != null) {
			bgraph.fillRect(0, 0, rect.width, rect.height);
		}

		// Set the y position
		bgraph.translate(0, staticTextY);

		editorPane.paint(bgraph);

		// Reset the y position
		bgraph.translate(0, -staticTextY);
		// Scale back the rect so the image will not get a double scale factor
		bgraph.scale(1 / scaleFactor, 1 / scaleFactor);
		// Rotation is about the rectangle's centre and is undone right after drawing, so later
		// painting on g2d is not rotated.
		g2d.rotate(theta, rect.x + rect.width / 2, rect.y + rect.height / 2);
		// Draw to the main graphics
		g2d.drawImage(bim, rect.x, rect.y, rect.width, rect.height, this);
		g2d.rotate(-theta, rect.x + rect.width / 2, rect.y + rect.height / 2);
		bgraph.dispose();
	}
	private String escapeQuotes(String s){
		// Escapes the text for use inside a quoted script string (quotes, backslashes, line breaks
		// and < > & as \\u escapes), so It's becomes It\\u0027s; null is returned as null.
		return s == null? null: HtmlExportHelper.escapeText(s);
	}

	@Override
	protected void appendScript(StringBuffer sb, Rectangle2D.Double rect, int index, Dimension dim) {
		GadgetData d = getGadgetData();
		sb.append("<script type=module>");
		// Add Imports
		sb.append("import Updater from '../tagcode/common/updater.js';");
		sb.append("import {StaticRegion} from'../" + getScriptModulePath() + "';");

		sb.append("let staticText" + index + " = new StaticRegion('staticTextDiv" + index + "', " + rect.x + ", " + rect.y + ", " + rect.width + ", " + rect.height + ");");
		sb.append("staticText" + index + ".regionText = '" + escapeQuotes(d.getLabel()) + "';");

		// add hyperlink property
		if (hasHyperlink()) {
			sb.append("staticText" + index + ".setHyperlink('" + formatForURL(d.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(d.getAction()) + "', " + d.getBehaviorPressTime().intValue() * 1000 + ");");
		}

		// attach gadget properties
		HtmlExportHelper.appendVisibilityScript(sb, this, "StaticRegion", "staticText", index);
		sb.append("staticText" + index + ".italic=" + d.getItalic() + ";");
		sb.append("staticText" + index + ".bold=" + d.getBold() + ";");
		sb.append("staticText" + index + ".fontSize = " + this.getFontSize() + ";");
		sb.append("staticText" + index + ".fontName='" + d.getFontName() + "';");
		sb.append("staticText" + index + ".fontColor='" + d.getFontColorInHEX() + "';");
		sb.append("staticText" + index + ".horizontalAlign='" + d.getHorizFontAlignment() + "';");
		sb.append("staticText" + index + ".verticalAlign='" + d.getVertFontAlignment() + "';");
		// backgroundColor is written only when a background is set, matching the editor, which
		// fills the background only in that case.
		if (d.getBackground() != null) {
			sb.append("staticText" + index + ".backgroundColor='" + d.getBackgroundColorInHEX() + "';");
		}

		sb.append("staticText" + index + ".render();");
		sb.append("staticText" + index + ".rotate(" + d.getGadgetRotation() + ");");
		sb.append("</script>");
	}

	@Override
	protected void appendDiv(StringBuffer html, int index, int zIndex) {
		// A tabindex of -1 lets script focus the div while keeping it out of the keyboard tab
		// order. The id must match the staticTextDiv plus index passed to the StaticRegion
		// constructor.
		html.append("<div id='staticTextDiv" + index + "' tabindex='-1' style='z-index: " + zIndex + ";'>");
		html.append("</div>");
	}
}

/*
 * A gadget whose text, color and font live in a Swing JLabel, and whose starting and minimum size
 * come from that label's font size and text length. It accepts a boolean input port and paints
 * only the default look. Its script and HTML hooks write nothing, so it adds nothing to an
 * exported page.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;

public class UrlLinkGadget extends BaseGadget {
	private String defaultUrl = "../index.html";
	private Color textColor = Color.BLACK;
	/**
	 * Holds the text, foreground and font that getText, getFontSize and the color accessors read,
	 * so it must exist before any of them is called; the constructor creates it straight after
	 * super.
	 */
	private JLabel label = null;
	private GadgetPort port;

	
    private static String KEY_URL  = "http url";
    private static String KEY_TEXT = "text";
    private static String KEY_COLOR = "color";
    private static String KEY_FONT = "font";
    private static String KEY_SIZE = "size";
    
	
	
	protected UrlLinkGadget(Point loc, GadgetCatalog.GadgetType type) {
		super(loc, type);
		label = new JLabel("Add URL");
		
		supportedProperties.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.BACKGROUND_COLOR);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);
		supportedProperties.add(GadgetProperty.FONT_SIZE);
		
		setFontSize(20);
		
		// Size follows the text. With font size 20 and the text "Add URL" (7 characters), the
		// width is (20 - 4) * 7 = 112 and the height is 20 + 12 = 32, and this is also the minimum
		// size.
		Dimension dim = new Dimension((getFontSize() - 4) * getText().length(), getFontSize() + 12);
		setDefaultSize(dim);
		setMinimumSize(dim);
		
		port = new GadgetPort(PortType.BOOLEAN_IN, false);
	}
	

	@Override
	public GadgetPort getPort() {
		return port;
	}


	@Override
	public boolean checkPort(int dataType) {
		return getPort().accepts(dataType);
	}
	
	public String getText() {
		return label.getText();
	}
	
	@Override
	public Color getForeground() {
		return label.getForeground();
	}
	
	@Override
	public void setForeground(Color clr) {
		label.setForeground(clr);
	}
	

	@Override
	public int getFontSize() {
		return label.getFont().getSize();
	}

	public void setFontSize(int size) {
		// Keeps the name and style of the gadget's own font and changes only the size, on the
		// label. When that font is null, Arial plain is used instead.
		Font font = getFont();
		if (font == null) {
			font = new Font("Arial", Font.PLAIN, 20);
		}
		label.setFont(new Font(font.getFontName(), font.getStyle(), size));
	}

	@Override
	public String[] getTagNames() {
		// Tag names come from a new BOOLEAN_IN port built here, not from the stored port field.
		return collectTagNames(new GadgetPort(PortType.BOOLEAN_IN));
	}

	@Override
	public void paintGadget(Graphics2D g2d, Rectangle rect, double scaleFactor) {
		paintDefault(g2d, rect, scaleFactor);

	}

	@Override
	protected void appendScript(StringBuffer buf, Rectangle2D.Double rect, int index, Dimension dim) {
		
	}
	
	@Override
	protected void appendDiv(StringBuffer buf, int index, int zIndex) {
	}	
}

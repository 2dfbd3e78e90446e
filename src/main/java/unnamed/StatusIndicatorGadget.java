/*
 * Describes an image-based status gadget that exists only in the editor. It registers its
 * properties and a BOOLEAN_IN port, delegates painting to paintDefault, and writes nothing
 * during HTML export.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class StatusIndicatorGadget extends BaseGadget {
	
	private GadgetPort port;

	protected StatusIndicatorGadget(Point location, GadgetCatalog.GadgetType gt) {
		super(location, gt);

		supportedProperties.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.TOUCHABLE);
		supportedProperties.add(GadgetProperty.IMAGE_FOREGROUND);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);
		
		setDefaultSize(new Dimension(64, 85));
		setMinimumSize(new Dimension(55, 75));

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

	@Override
	public String[] getTagNames() {
		return collectTagNames(getPort());
	}

	/**
	 * Painting is left entirely to paintDefault, which uses the bounds and scale factor as
	 * given.
	 */
	@Override
	public void paintGadget(Graphics2D g2d, Rectangle bounds, double scaleFactor) {
		paintDefault(g2d, bounds, scaleFactor);
	}

	/**
	 * Both export hooks add nothing, so this gadget gets neither a div nor a script in the page.
	 */
	@Override
	protected void appendScript(StringBuffer exportData, Rectangle2D.Double newRect, int gadgetIndex, Dimension heightWidth) {
		// Nothing is exported for this gadget
	}

	@Override
	protected void appendDiv(StringBuffer exportData, int gadgetIndex, int zIndex) {
		// Nothing is exported for this gadget
	}
}

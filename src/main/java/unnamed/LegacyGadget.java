/*
 * Port checks and tag-name lookup both read the single port field through getPort, while painting
 * is handed to paintDefault and both page-writing hooks are left empty.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * LegacyGadget is a placeholder gadget that paints the default look
 * and adds no script or HTML to the page.
 *
 * @deprecated
 */
@Deprecated
public class LegacyGadget extends BaseGadget {
	private GadgetPort port;

	@Override
	public GadgetPort getPort() {
		return port;
	}


	@Override
	public boolean checkPort(int dataType) {
		return getPort() != null && getPort().accepts(dataType);
	}
	
	@Override
	public String[] getTagNames() {
		// Tag names are derived from whatever getPort returns, so they follow the stored port.
		return collectTagNames(getPort());
	}
	
	
	@Override
	public void paintGadget(Graphics2D g2d, Rectangle rect, double scaleFactor) {
		paintDefault(g2d, rect, scaleFactor);

	}
	


	@Override
	protected void appendScript(StringBuffer sb, Rectangle2D.Double gBounds, int index, Dimension gdim) {

	}
	
	@Override
	protected void appendDiv(StringBuffer html, int index, int zIndex) {
	}


	
}

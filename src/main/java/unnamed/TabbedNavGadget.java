/*
 * Draws a row or column of navigation tabs, one per navigation link, and exports them as a
 * TabbedNav script. Orientation is never stored: a shape wider than tall lays the tabs out in a
 * row, otherwise in a column. In the editor, the tab whose name equals the current project's
 * active page gets the active colours. The export sends the link map, colours, alignments and an
 * export font size, and the layout itself is left to the script.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorManager;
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
import java.awt.geom.Rectangle2D;

public class TabbedNavGadget extends BaseGadget {

	private GadgetPort port;

	protected TabbedNavGadget(Point location, GadgetCatalog.GadgetType gt) {
		super(location, gt);

		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);
		supportedProperties.add(GadgetProperty.NAVIGATION_LINKS);
		supportedProperties.add(GadgetProperty.FONT_NAME);
		supportedProperties.add(GadgetProperty.FONT_SIZE_HANDLING);
		supportedProperties.add(GadgetProperty.HORIZ_FONT_ALIGNMENT);
		supportedProperties.add(GadgetProperty.VERT_FONT_ALIGNMENT);
		supportedProperties.add(GadgetProperty.ACTIVE_PAGE_SETTINGS);
		supportedProperties.add(GadgetProperty.INACTIVE_PAGE_SETTINGS);

		setDefaultSize(new Dimension(98, 48));
		setMinimumSize(new Dimension(32, 20));
		// Default background stored in gadget data at creation.
		gadgetData.setBackground(0xF1F1F1);

		port = new GadgetPort(PortType.BOOLEAN_IN, false);
		
		keepAspectRatio = false;
	}

	@Override
	public GadgetPort getPort() {
		return port;
	}

	@Override
	public boolean checkPort(int dataType) {
		return getPort().accepts(dataType);
	}

	/**
	 * Offset -12 applies when the gadget is wider than tall, otherwise -48.
	 */
	@Override
	public double getLabelOffset() {
		return getBounds().width > getBounds().height ? -12 : -48;
	}

	@Override
	public String[] getTagNames() {
		return collectTagNames(getPort());
	}

	/**
	 * Splits the bounds evenly among the links and paints each tab with its fill, a black outline
	 * and aligned text.
	 */
	@Override	
	public void paintGadget(Graphics2D g2d, Rectangle bounds, double scaleFactor) {
		GadgetData data = getGadgetData();
		String[] links = getNavigationLinks();
		// The active page is read on every paint, so the highlighted tab follows the page open in
		// the editor.
		String activePageName = HTMLEditorManager.getInstance().getCurrentProject().getActivePageName();

		// A square shape counts as vertical because the test is strictly greater.
		final boolean HORIZONTAL = bounds.width > bounds.height;
		// For 98 by 48 with 2 links, each tab is 49 by 48; integer division leaves any remainder
		// unpainted at the end.
		final int linkWidth = HORIZONTAL ? (bounds.width / Math.max(links.length, 1)) : bounds.width;
		final int linkHeight = HORIZONTAL ? bounds.height : (bounds.height / Math.max(links.length, 1));

		int linkX, linkY;
		int i = 0;
		Rectangle linkRect = new Rectangle();
		double fontSize;
		
		// Auto sizing picks the horizontal or vertical helper by orientation, while a fixed size
		// is scaled by scaleFactor.
		if(data.isAutoFontSize()) {
			if(HORIZONTAL) {
				fontSize = getAutoFontSize(scaleFactor);
			} else {
				fontSize = getAutoFontSize(scaleFactor);
			}
		} else {
			fontSize = data.getFontSize()*scaleFactor;
		}

		// The size goes through float to int, so fractions are truncated: 13.9 becomes 13.
		g2d.setFont(new Font(data.getFontName(), Font.PLAIN, (int)(float)fontSize));
		FontMetrics fontMetrics = g2d.getFontMetrics();
		// Margins are 8 pixels scaled; the top margin also includes the ascent, so it is measured
		// to the baseline.
		int linkMarginLeft = (int)(8.0*scaleFactor);
		int linkMarginTop = fontMetrics.getAscent()+(int)(8.0*scaleFactor);

		for (String link : links) {
			// Exact string match against the active page name; any other link uses the inactive
			// colours.
			boolean activeLink = link.equals(activePageName);

			linkX = bounds.x + (HORIZONTAL ? (i * linkWidth) : 0);
			linkY = bounds.y + (HORIZONTAL ? 0 : (i * linkHeight));

			linkRect.x = linkX;
			linkRect.y = linkY;
			linkRect.width = linkWidth;
			linkRect.height = linkHeight;

			// Background color
			g2d.setColor(activeLink ? data.getActiveBGColor() : data.getInactiveBGColor());
			g2d.fillRect(linkRect.x, linkRect.y, linkRect.width, linkRect.height);

			// Border
			g2d.setStroke(new BasicStroke(1.0f));
			g2d.setColor(Color.BLACK);
			g2d.drawRect(linkRect.x, linkRect.y, linkRect.width, linkRect.height);

			// Font color
			g2d.setColor(activeLink ? data.getColorCurrentPage() : data.getInactiveColorFont());

			// Starts from the centred position and replaces x or y only for Left/Right or
			// Top/Bottom, so other values stay centred.
			Point linkCenter = getCenteredTextPosition(linkRect, fontMetrics, link);
			if (data.getHorizFontAlignment().equals("Left")) {
				linkCenter.x = linkRect.x + linkMarginLeft;
			} else if (data.getHorizFontAlignment().equals("Right")) {
				linkCenter.x = (linkRect.x + linkRect.width) - (linkMarginLeft + fontMetrics.stringWidth(link));
			}

			if (data.getVertFontAlignment().equals("Top")) {
				linkCenter.y = linkRect.y + linkMarginTop;
			} else if (data.getVertFontAlignment().equals("Bottom")) {
				// Subtracting the ascent back leaves only the scaled margin. At scale 1 the
				// baseline sits 8 pixels above the tab's bottom.
				linkCenter.y = (linkRect.y + linkRect.height) - (linkMarginTop - fontMetrics.getAscent());
			}

			g2d.drawString(link, linkCenter.x, linkCenter.y);
			// i is the tab's index and sets the offset of the next tab.
			i++;
		}
	}

	/**
	 * Writes a module script that builds the link map, creates the TabbedNav, sets its properties,
	 * renders it and then applies element properties.
	 */
	@Override
	protected void appendScript(StringBuffer exportData, Rectangle2D.Double newRect, int gadgetIndex, Dimension heightWidth) {
		GadgetData data = getGadgetData();
		
		// Orientation is recomputed from the export rectangle with the same strict
		// width-greater-than-height test as paintGadget.
		final boolean HORIZONTAL = newRect.width > newRect.height;
		
		// Create Tabbed Navigation
		exportData.append("<script type=module>");

			// Import Classes required
			exportData.append("import Updater from '../tagcode/common/updater.js';");
			exportData.append("import {TabbedNav} from'../" + getScriptModulePath() + "';");
	
			// Create links data
			exportData.append("let linkMap" + gadgetIndex + " = {");
				// Fills the object literal between the braces written around this call.
				HtmlExportHelper.appendLinkMap(exportData, getNavigationLinks());
			exportData.append("};");
	
			// Create Tabbed Navigation Object with it's id
			exportData.append("let tabbedNav" + gadgetIndex + " = new TabbedNav('tabbedNavDiv" + gadgetIndex + "', " + newRect.x + ", " + newRect.y + ", " + newRect.width + ", " + newRect.height + ");");
			exportData.append("tabbedNav" + gadgetIndex + ".linkMap = linkMap" + gadgetIndex + ";");

			if (hasHyperlink()) {
				exportData.append("tabbedNav" + gadgetIndex + ".setHyperlink('" + formatForURL(data.getForwardPageURL()) 
									+ ".html', '" + HtmlExportHelper.escapeText(data.getAction()) + "', " + (data.getBehaviorPressTime().intValue() * 1000) + ");");						
			}
			
			// Tabbed Nav Events
			HtmlExportHelper.appendVisibilityScript(exportData, this, "TabbedNav", "tabbedNav", gadgetIndex);
	
			exportData.append("tabbedNav" + gadgetIndex + ".isHorizontal = " + HORIZONTAL + ";");
			exportData.append("tabbedNav" + gadgetIndex + ".fontName = '" + data.getFontName() + "';");
			// Export font size is computed from heightWidth: its height for horizontal tabs, its
			// width for vertical ones.
			exportData.append("tabbedNav" + gadgetIndex + ".fontSize = " + (HORIZONTAL ? scaleFontSize(heightWidth.height) : scaleFontSize(heightWidth.width)) + ";");
	
			exportData.append("tabbedNav" + gadgetIndex + ".activeBgColor = '" + data.getActiveBGColorInHEX() + "';");
			exportData.append("tabbedNav" + gadgetIndex + ".activeFontColor = '" + data.getCurrentPageColorInHEX() + "';");
			exportData.append("tabbedNav" + gadgetIndex + ".inactiveBgColor = '" + data.getInactiveBGColorInHEX() + "';");
			exportData.append("tabbedNav" + gadgetIndex + ".inactiveFontColor = '" + data.getInactiveFontColorInHEX() + "';");

			exportData.append("tabbedNav" + gadgetIndex + ".horizontalAlign='" + data.getHorizFontAlignment() + "';");
			exportData.append("tabbedNav" + gadgetIndex + ".verticalAlign='" + data.getVertFontAlignment() + "';");
			
			// Render Tabbed Navigation
			exportData.append("tabbedNav" + gadgetIndex + ".render();");

			// Gadget element property setting
			HtmlExportHelper.appendPostRender(exportData, this, "tabbedNav", gadgetIndex);

		// Closure of HTML script
		exportData.append("</script>");
	}

	@Override
	protected void appendDiv(StringBuffer exportData, int gadgetIndex, int zIndex) {
		// The div id tabbedNavDiv plus the index must match the id passed to new TabbedNav in
		// appendScript.
		exportData.append("<div id=\"tabbedNavDiv" + gadgetIndex + "\" style='z-index: " + zIndex + ";'></div>");
	}

}

/*
 * Draws a rectangle that can be rotated, with optional fill and border, and exports it as a div
 * and a Square script. The constructor records a 100 by 100 original size and the starting
 * location in the gadget data. paintGadget rotates the graphics around the bounds' centre, draws,
 * and rotates back. appendScript writes the matching settings and rotates the exported square only
 * after it has been rendered.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class SquareGadget extends BorderedGadget {

	private GadgetPort port; 
	
	/**
	 * Side length used both for the default size and for the recorded original width and height.
	 */
	private static final int DIMENSION=100;
	
	protected SquareGadget(Point location, GadgetCatalog.GadgetType gt) {
		super(location, gt);

		//Properties
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.BACKGROUND_COLOR);
		supportedProperties.add(GadgetProperty.BORDER_COLOR);
		supportedProperties.add(GadgetProperty.BORDER_THICKNESS);
		supportedProperties.add(GadgetProperty.BORDER_STYLE);
		supportedProperties.add(GadgetProperty.INCLUDE_SHADOW);
		supportedProperties.add(GadgetProperty.GADGET_ROTATION);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);

		//Set the Default Size
		setDefaultSize(new Dimension(DIMENSION, DIMENSION));
		
		// Original size and position are stored once at construction, from the default dimension
		// and the creation point.
		gadgetData.setOriginalWidth(DIMENSION);
		gadgetData.setOriginalHeight(DIMENSION);
		gadgetData.setOriginalX(location.x);
		gadgetData.setOriginalY(location.y);
		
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

	@Override
	public String[] getTagNames() {
		return collectTagNames(getPort());
	}
	
	/**
	 * While a rotation is in progress, rotationAngle is drawn instead of the stored angle, so
	 * the preview follows the drag.
	 */
	@Override
	public void paintGadget(Graphics2D g2d, Rectangle bounds, double scaleFactor) {
		double rotation = rotating ? rotationAngle : getGadgetData().getGadgetRotation();
		double radian = Math.toRadians(rotation);
		int thickness = getGadgetData().getBorderThickness();
		Shape shape;

		g2d.setStroke(getEditorStroke());
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		//Rotate Graphics orientation
		g2d.rotate(radian, bounds.x+(bounds.width/2), bounds.y+(bounds.height/2));

		// Built from the unrotated bounds; the rotation already applied to g2d turns it.
		shape = new Rectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);

		// With no background colour the interior is left unpainted.
		if(getGadgetData().getColorBackground() != null) {
			g2d.setColor(getGadgetData().getColorBackground());
			g2d.fill(shape);
		}

		// The border is drawn unless the style is exactly "None".
		if(!getGadgetData().getBorderStyle().equals("None")) {
			//Set border shape color
			g2d.setColor(getGadgetData().getColorBorder());
			// Insets the outline by half the thickness and shrinks it by the full thickness. With
			// thickness 4, a 100 by 100 square at 0, 0 gets its outline at 2, 2 with size 96 by
			// 96.
			g2d.drawRect(shape.getBounds().x+thickness/2, shape.getBounds().y+thickness/2, shape.getBounds().width-thickness, shape.getBounds().height-thickness);
		}

		//Rotate Graphics by inverted orientation
		g2d.rotate(-radian, bounds.x+(bounds.width/2), bounds.y+(bounds.height/2));
	}
	
	/**
	 * Writes the script in a fixed order: properties, event handlers, subscription, render, then
	 * rotate.
	 */
	@Override
	protected void appendScript(StringBuffer exportData, Rectangle2D.Double newRect, int gadgetIndex, Dimension heightWidth) {
		GadgetData data = getGadgetData();

		// Create Square 
		exportData.append("<script type=module>");

			// Import Classes required
			exportData.append("import Updater from '../tagcode/common/updater.js';");
			exportData.append("import {Square} from'../" + getScriptModulePath() + "';");
			
			// Create Squares' Object with it's id
			exportData.append("let square" + gadgetIndex + " = new Square('squareDiv" + gadgetIndex + "', " + newRect.x + ", " + newRect.y + ", " + newRect.width + ", " + newRect.height + " );");
			
			// Populate Squares Properties
			exportData.append("square" + gadgetIndex + ".hasShadow = " + data.getIncludeShadow() + ";");
			exportData.append("square" + gadgetIndex + ".borderThickness = " + data.getBorderThickness() + ";");
			exportData.append("square" + gadgetIndex + ".borderStyle = '" + data.getBorderStyle() + "';");

			// Colour assignments are emitted only for colours that are set.
			if(data.getColorBorder() != null) {
				exportData.append("square" + gadgetIndex + ".borderColor = '" + data.getBorderColorInHEX() + "';");
			}
			if(data.getColorBackground() != null) {
				exportData.append("square" + gadgetIndex + ".backgroundColor = '" + data.getBackgroundColorInHEX() + "';");
			}
			
			// Square Events
			HtmlExportHelper.appendVisibilityScript(exportData, this, "Square", "square", gadgetIndex);

			// Subscribes with a one-element list holding an empty tag name.
			exportData.append("Updater.subscribe(square" + gadgetIndex + ".callbackFunc, ['']);");
			
			// Render Squares
			exportData.append("square" + gadgetIndex + ".render();");
			
			// Rotate Squares
			exportData.append("square" + gadgetIndex + ".rotate(" + data.getGadgetRotation() + ");");

		// Closure of HTML script
		exportData.append("</script>");
	}

	/**
	 * The div id squareDiv plus the index must match the id passed to new Square in appendScript.
	 */
	@Override
	protected void appendDiv(StringBuffer exportData, int gadgetIndex, int zIndex) {
		exportData.append("<div id=\"squareDiv" + gadgetIndex + "\" class=\"square\" style='z-index: " + zIndex + ";'>");
		exportData.append("</div>");
	}

}

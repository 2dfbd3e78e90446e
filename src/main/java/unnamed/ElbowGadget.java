/*
 * Displays a pipe elbow as a stock image chosen by plumbing direction and color, and maps
 * connection anchors to match its orientation. A direction from 0 to 3 selects both the image file
 * and how requested anchor sides are rotated, so changing the direction also changes how pipes
 * attach. The single terminal is a boolean input.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.Anchor.AnchorSide;
import unnamed.GadgetCatalog.GadgetType;

public class ElbowGadget extends ImageGadget {
	private GadgetPort		terminal;

	protected ElbowGadget(Point pt, GadgetType gt) {
		super(pt, gt);

		setDefaultSize(new Dimension(46, 48));
		setMinimumSize(new Dimension(8, 8));

		// Default elbow orientation is right-up
		gadgetData .setPlumbingDirection(0);

		// Create this gadget's terminal
		terminal = new GadgetPort(PortType.BOOLEAN_IN, false);
	} // end constructor.

	@Override
	public GadgetPort getPort() { return terminal; }

	/**
	 * The new direction is stored before the path is rebuilt, because buildImagePath reads it back
	 * from gadgetData. The resulting path is passed through applyPlumbingColor before the file is
	 * loaded.
	 */
	@Override
	public void setPlumbingDirection(final int direction) {
		gadgetData .setPlumbingDirection(direction);
		final String filePath = applyPlumbingColor(buildImagePath(), gadgetData .getPlumbingColor());
		setForegroundImageFile(new File (filePath));
		setEditorImage(ImageLoader.load(filePath));
	} // end setPlumbingDirection method.

	@Override
	public void loadImages() {
		// The image is reloaded from the path for the current direction and color, as built by
		// buildImagePath.
		final String filePath = buildImagePath();
		setForegroundImageFile(new File (filePath));
		setEditorImage(ImageLoader.load(filePath));
	} // end loadImages method.

    /**
     * The color is lower-cased for both the folder and the file name; direction 2 with color
     * "Blue" gives ".../stock_images/elbows/hi_res/blue/blue_left_up.png" under the install path.
     * Any direction outside 0 to 3 uses the right-up image.
     */
    private String buildImagePath() {
		String filePath = "";
		final String color = getGadgetData() .getPlumbingColor().toLowerCase();

		// Set the filePath member depending on the Direction
		switch (gadgetData .getPlumbingDirection()) {
		case 0:			// Right-Up
			filePath = AdcSystem.getInstallDirectory() + "/stock_images/elbows/hi_res/" + color + "/" + color + "_right_up.png";
			break;
		case 1:			//RightDown
			filePath = AdcSystem.getInstallDirectory() + "/stock_images/elbows/hi_res/" + color + "/" + color + "_right_down.png";
			break;
		case 2:			//LeftUp
			filePath = AdcSystem.getInstallDirectory() + "/stock_images/elbows/hi_res/" + color + "/" + color + "_left_up.png";
			break;
		case 3:			//LeftDown
			filePath = AdcSystem.getInstallDirectory() + "/stock_images/elbows/hi_res/" + color + "/" + color + "_left_down.png";
			break;
		default:		//RightUp
			filePath = AdcSystem.getInstallDirectory() + "/stock_images/elbows/hi_res/" + color + "/" + color + "_right_up.png";
			break;
		}
		return filePath;
	} // end buildImagePath method.

	@Override public String [] getTagNames() { return collectTagNames(getPort()); }

	@Override
	public Map<AnchorSide, Anchor> getAnchorPoints() {
		final Map<AnchorSide, Anchor> map = new HashMap<AnchorSide, Anchor>();

		// The anchors are given as fractions of the image size: 63/146 is about 0.43 across and
		// 124/146 is about 0.85 down.
		final int imageWidth = 146;
		final int imageHeight = 146;
		map .put (AnchorSide.TOP,  new Anchor (AnchorSide.TOP,  63.0/imageWidth,  124.0/imageHeight));
		map .put (AnchorSide.LEFT, new Anchor (AnchorSide.LEFT, 63.0/imageWidth,  124.0/imageHeight));

 		return map;
 	} // end getAnchorPoints method.

	/**
	 * The requested side is rotated by the direction's angle before the lookup in anchors, so one
	 * set of right-up anchors serves all four orientations.
	 */
	@Override
	public Anchor getAnchor (final AnchorSide side) {
		// Honor the plumbing direction by rotating the requested side
		switch (getPlumbingDirection()) {
        case 1:			//RightDown
			return anchors .get (side .rotate (270));
        case 2:			//LeftUp
			return anchors .get (side .rotate (90));
        case 3:			//LeftDown
			return anchors .get (side .rotate (180));
        default:		//RightUp
			return anchors .get (side);
    	}
	} // end getAnchor method.

	/**
	 * Right-up reports no side, right-down reports only LEFT, left-up reports only TOP, and
	 * left-down reports every side.
	 */
	@Override
	public boolean isAnchorOnSide (final AnchorSide side) {
		// Default elbow configuration is right-up.
		switch (getPlumbingDirection()) {
        case 1:			//RightDown
			return (side == AnchorSide.LEFT);
        case 2:			//LeftUp
			return (side == AnchorSide.TOP);
        case 3: 		//LeftDown
			return (true);
        default:		//RightUp
			return (false);
    	}
	} // end isAnchorOnSide method.
} // end class definition

/*
 * Exports an image-based valve gadget that has one boolean tag port and two image states.
 * loadImages takes the foreground from the descriptor's sketch image and the pressed image from a
 * stock open-valve picture chosen by plumbing colour; appendScript later reduces both image paths
 * to file names under ../images/. The script builds value and indicator tag maps and constructs an
 * ImageValve on the div written by appendDiv. It then sets fixed label settings, behaviour and an
 * optional hyperlink, subscribes to the indicator map's keys, rotates and renders. The valve
 * offers left and right connection anchors at fixed offsets relative to the image width.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageValveGadget
		extends ImageGadget
{
	// Declare Instance Variables
	private GadgetPort tagSelector;

	/**
	 * Constructor ImageValveGadget
	 * 
	 * @param ptGadgetLoc
	 * @param type  
	 */
	protected ImageValveGadget(Point ptGadgetLoc, GadgetCatalog.GadgetType type)
	{
		super(ptGadgetLoc, type);

		supportedProperties.add(GadgetProperty.WRITE_TAGS);
		supportedProperties.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		supportedProperties.add(GadgetProperty.TOUCHABLE);
		supportedProperties.add(GadgetProperty.ACTION);
		supportedProperties.add(GadgetProperty.BEHAVIOR);

		setDefaultSize(new Dimension(96, 40));
		setMinimumSize(new Dimension(8, 10));

		// Boolean input port; getTagNames collects its names through this selector.
		this.tagSelector = new GadgetPort(PortType.BOOLEAN_IN, false);
	}

	/**
	 * Method loadImages loads the valve's sketch image and its stock open image.
	 */
	@Override
	public void loadImages()
	{
		String filePath = this.descriptor.getSketchImage();
		// The lowercased colour appears twice in the path, so Blue gives
		// /stock_images/valves/hi_res/blue/blue_up_open.png under the install directory.
		String color = gadgetData.getPlumbingColor().toLowerCase();
		String img = AdcSystem.getInstallDirectory() + "/stock_images/valves/hi_res/" + color + "/" + color + "_up_open.png";

		setForegroundImageFile(new File(filePath));
		setPressedImageFile(new File(img));
		// The editor image is loaded from the same sketch path that is used as the foreground
		// file.
		setEditorImage(ImageLoader.load(filePath));
	}

	/**
	 * Ignores the requested direction entirely; nothing is stored.
	 */
	@Override
	public void setPlumbingDirection(int plumbingDirection)
	{
		// for Image Valve, do nothing.
		return;
	}

	@Override
	public GadgetPort getPort()
	{
		return this.tagSelector;
	}

	@Override
	public String[] getTagNames()
	{
		return collectTagNames(getPort());
	}
	
	@Override
	public void appendScript(StringBuffer bfrHTML, Rectangle2D.Double boundsInScenePixels, int gadgetIndex, Dimension panelSize)
	{
		// Start script
		GadgetData gadgetData = getGadgetData();
		bfrHTML.append("<script type=module>");
     
        // Import Updater
        bfrHTML.append("import Updater from '../tagcode/common/updater.js';");
        bfrHTML.append("import {" + "ImageValve" + "} from'../" +
				getScriptModulePath() + "';");
		
		// Binding for Tag-value Map
		bfrHTML.append("let tagValueMap" + gadgetIndex + " = new Map ([");
        
		// The last argument picks the entry set: 1 here for the value map and 2 below for the
		// indicator map, with true passed in both calls.
		HtmlExportHelper.appendTagMapEntries(bfrHTML, this, true, 1);
		bfrHTML.append("]);");
		
		// Gadget Name
        String gadgetName = "imageValve" + gadgetIndex;
        // The id imgBtnDiv plus the index must match the div written by appendDiv.
        bfrHTML.append("let " + gadgetName + " = new " + "ImageValve" + "('imgBtnDiv" + gadgetIndex + "', " + boundsInScenePixels.x + ", " + boundsInScenePixels.y
                + ", " + boundsInScenePixels.width + ", " + boundsInScenePixels.height + ");");
       
		bfrHTML.append(gadgetName + ".tagValueMap = tagValueMap" + gadgetIndex +";");
		
		// Binding for Indicator Tag
		bfrHTML.append("let indicatorMap" + gadgetIndex + " = new Map ([");
        HtmlExportHelper.appendTagMapEntries(bfrHTML, this, true, 2);
		bfrHTML.append("]);");

		HtmlExportHelper.appendTagSetup("imageValve", bfrHTML, gadgetIndex, this);

		bfrHTML.append(gadgetName + ".behavior = '" + gadgetData.getBehaviorOption() + "';");
		bfrHTML.append(gadgetName + ".indicatorTag = indicatorMap" + gadgetIndex + ";");		
		
		// Label settings are fixed (empty text, LARGE size, BOTTOM position) and do not come from
		// the gadget data.
		bfrHTML.append(gadgetName + ".labelText = '';");
		bfrHTML.append(gadgetName + ".textSize = 'LARGE';");			
		bfrHTML.append(gadgetName + ".labelPosition = 'BOTTOM';");
		
		// Enable hyperlinks
		if (hasHyperlink())
		{
			
			bfrHTML.append("" + gadgetName + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(gadgetData.getAction())
					+ "', " + ((gadgetData.getBehaviorPressTime().intValue()) * 1000) + ");");
							
		}
		   
		HtmlExportHelper.appendVisibilityScript(bfrHTML, this, "ImageValve", "imageValve", gadgetIndex);
		
		// Down off foreground image
		String foregroundName = getForegroundImageUrl();

		if (foregroundName != null)
		{
			// Only the part after the last platform separator is kept, so C:\imgs\valve.png on
			// Windows gives valve.png. With no separator, lastIndexOf returns -1 and the whole
			// string is used.
			String imgOffUrl = foregroundName.substring(foregroundName.lastIndexOf(File.separator) + 1);
			bfrHTML.append(gadgetName + ".downOffImage='../images/" + imgOffUrl + "';");
		}
		
		// Down on foreground image
		String onImageURL = getForegroundPressedImageUrl();
		if (onImageURL != null)
		{
			String imgOnUrl = onImageURL.substring(onImageURL.lastIndexOf(File.separator) + 1);
			bfrHTML.append(gadgetName + ".downOnImage='../images/" + imgOnUrl + "';");
		}

		// Only the indicator map's keys are subscribed. tagValueMap is handed to the widget, but
		// its keys are not passed to Updater.
		bfrHTML.append("Updater.subscribe(" + gadgetName + ".callbackFunc, [...indicatorMap" + gadgetIndex + ".keys()]);");
		// Rotation is emitted before render(), unlike the button and indicator gadgets, which
		// rotate again after rendering.
		bfrHTML.append(gadgetName + ".rotate(" + gadgetData.getGadgetRotation() + ");");		
		
		// Draw the gadget
		bfrHTML.append(gadgetName + ".render();");
		HtmlExportHelper.appendPostRender(bfrHTML, this, "imageValve", gadgetIndex);
		
		// Complete the script
		bfrHTML.append("</script>");
    }

	@Override
	protected void appendDiv(StringBuffer bfrHTML, int gadgetIndex, int zValue)
	{
		// add div
		bfrHTML.append("<div id=\"imgBtnDiv" + gadgetIndex + "\" style='z-index: " + zValue + ";'></div>");

	}

	// Define Connection points
	@Override
	public Map<Anchor.AnchorSide, Anchor> getAnchorPoints()
	{
		// 43/127 is about 0.339 and 104/127 is about 0.819. Both sides get the same pair, and a
		// new map is built on every call.
		Map<Anchor.AnchorSide, Anchor> imageValveAnchors = new HashMap<>();
		double imageWidth = 127.0; 
		// Anchor offsets are relative to the image width
		imageValveAnchors.put(Anchor.AnchorSide.LEFT, new Anchor(Anchor.AnchorSide.LEFT, 43 / imageWidth, 104 / imageWidth));

		imageValveAnchors.put(Anchor.AnchorSide.RIGHT, new Anchor(Anchor.AnchorSide.RIGHT, 43 / imageWidth, 104 / imageWidth));

		return imageValveAnchors;
	}

	@Override
	public Anchor getAnchor(Anchor.AnchorSide side)
	{
		// Reads the inherited anchors field rather than the map that getAnchorPoints builds.
		return anchors.get(side);
	}

	@Override
	public boolean isAnchorOnSide(Anchor.AnchorSide side)
	{
		// Returns false for every side.
		return false;
	}	
}

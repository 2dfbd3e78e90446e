/*
 * The base of gadgets shown as a picture, such as pipe elbows and valves. The picture follows
 * the gadget's plumbing colour and direction; the anchors say where pipes join it, as fractions
 * of the picture. On a page the picture is an image element placed and turned by a small script.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ImageGadget extends BaseGadget {

	protected Map<Anchor.AnchorSide, Anchor> anchors;
	private File foregroundImageFile;
	private File pressedImageFile;
	private Image editorImage;

	protected ImageGadget(Point location, GadgetCatalog.GadgetType type) {
		super(location, type);
		loadImages();
		anchors = getAnchorPoints();
	}

	/**
	 * Loads the pictures for the current plumbing colour and direction.
	 */
	public abstract void loadImages();

	public abstract void setPlumbingDirection(int direction);

	public int getPlumbingDirection() {
		return gadgetData.getPlumbingDirection();
	}

	/**
	 * The path of a stock picture (stored in blue) in the colour.
	 */
	protected String applyPlumbingColor(String path, String color) {
		String c = color.toLowerCase();
		return path.replace("/blue/blue_", "/" + c + "/" + c + "_");
	}

	public abstract Map<Anchor.AnchorSide, Anchor> getAnchorPoints();

	public abstract Anchor getAnchor(Anchor.AnchorSide side);

	public abstract boolean isAnchorOnSide(Anchor.AnchorSide side);

	public void setForegroundImageFile(File file) {
		foregroundImageFile = file;
	}

	public void setPressedImageFile(File file) {
		pressedImageFile = file;
	}

	public void setEditorImage(Image image) {
		editorImage = image;
		repaint();
	}

	public String getForegroundImageUrl() {
		return foregroundImageFile == null ? null : foregroundImageFile.getPath();
	}

	public String getForegroundPressedImageUrl() {
		return pressedImageFile == null ? null : pressedImageFile.getPath();
	}

	@Override
	protected Image getEditorImage() {
		return editorImage;
	}

	@Override
	public void paintGadget(Graphics2D g2d, Rectangle bounds, double zoom) {
		paintDefault(g2d, bounds, zoom);
	}

	@Override
	public List<String> getImageNames() {
		List<String> names = new ArrayList<String>();
		for (String url : new String[] {getForegroundImageUrl(), getForegroundPressedImageUrl()}) {
			if (url != null) {
				names.add(url);
			}
		}
		return names;
	}

	@Override
	protected void appendDiv(StringBuffer sb, int index, int zIndex) {
		sb.append("<img id=\"imageGadget" + index + "\" style='z-index: " + zIndex + ";'>");
	}

	@Override
	protected void appendScript(StringBuffer sb, Rectangle2D.Double bounds, int index, Dimension panelSize) {
		String var = "imageGadget" + index;
		sb.append("<script type=module>");
		sb.append("let " + var + " = document.getElementById('" + var + "');");
		sb.append(var + ".src = '" + HtmlExportHelper.escapeImageName(getForegroundImageUrl()) + "';");
		sb.append(var + ".style.position = 'absolute';");
		sb.append(var + ".style.left = '" + bounds.x + "px';");
		sb.append(var + ".style.top = '" + bounds.y + "px';");
		sb.append(var + ".style.width = '" + bounds.width + "px';");
		sb.append(var + ".style.height = '" + bounds.height + "px';");
		sb.append(var + ".style.transform = 'rotate(" + gadgetData.getGadgetRotation() + "deg)';");
		sb.append("</script>");
	}
}

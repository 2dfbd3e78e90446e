/*
 * Provides a barcode gadget that shows a placeholder in the editor and, on the page, a
 * script-built Barcode fed by a string tag. appendScript first loads the gadget's script libraries
 * as classic scripts, then emits a module that builds a Barcode with a fixed sample value. It sets
 * the Barcode's format from the stored label through the BarcodeFormat enum and subscribes it to
 * the first tag. The nested enum pairs each label stored in the gadget data with the format name
 * passed to the script.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class BarcodeGadget extends BaseGadget
{
	
	/**
	 * The only port; it supplies the tag names.
	 */
	private GadgetPort stringInputs;
	
	protected BarcodeGadget(Point p, GadgetCatalog.GadgetType type)
	{
		super(p, type);
		
		supportedProperties.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		supportedProperties.add(GadgetProperty.VISIBLE);
		supportedProperties.add(GadgetProperty.WIDTH);
		supportedProperties.add(GadgetProperty.HEIGHT);
		supportedProperties.add(GadgetProperty.X_COORDINATE);
		supportedProperties.add(GadgetProperty.Y_COORDINATE);
		supportedProperties.add(GadgetProperty.BARCODE_FORMAT);
		
		// The minimum of 64x47 is about half of this default size.
		this.setDefaultSize(new Dimension(129, 94)); // default size
		this.setMinimumSize(new Dimension(64, 47));
		
		this.showTagLabel = false;
		
		this.stringInputs = new GadgetPort(PortType.STRING_ANY,false);
		
	}

	@Override
	public GadgetPort getPort()
	{
		return this.stringInputs;
	}

	@Override
	public boolean checkPort(int dataType)
	{
		return this.getPort().accepts(dataType);
	}

	@Override
	public String[] getTagNames()
	{
		return this.collectTagNames(this.getPort());
	}

	@Override
	public void paintGadget(Graphics2D g, Rectangle rectangle, double zoom) {
		this.paintDefault(g, rectangle, zoom);
	}
	
	@Override
	protected void appendScript(StringBuffer buf, Rectangle2D.Double scaledPosition,
                                    int id, Dimension maxSize)
	{
                // The libraries are loaded before the module script so that they already exist
                // when it runs.
                String[] libs = getScriptLibraries();
		 for (int i = 0, l = libs.length; i < l; i++) {
			buf.append("<script src='../" + libs[i] + "'></script>");
		}

		buf.append("<script type=module>");
		buf.append("import Updater from '../tagcode/common/updater.js';");
		buf.append("import {Barcode} from'../" + this.getScriptModulePath() + "';");
		// placeholder value
		buf.append("let upc" + id + " = "
				+ "new Barcode('upcDiv" + id + "', '123456789012', "
				+ scaledPosition.x + ", " + scaledPosition.y + ", "
				+ scaledPosition.width	+ ", " + scaledPosition.height + ");");

		// fromLabel returns null for an unknown label, so the stored format must be one of the
		// enum labels or reading formatName throws a NullPointerException.
		buf.append("upc" + id + ".format = '" +  BarcodeFormat.fromLabel(this.getGadgetData().getBarcodeFormat()).formatName + "';");

		buf.append("upc" + id + ".displayValue = true;");

		HtmlExportHelper.appendVisibilityScript(buf, this, "Barcode", "upc", id);

		// Only the first tag is used; with no tags, no upcTag is set and no subscription is made.
		String[] tags = getIndicatorTags();
		if (tags != null && tags.length > 0) {
			buf.append("upc" + id	+ ".upcTag ='" + HtmlExportHelper.escapeText(getIndicatorTags()[0]) + "';");
			buf.append("Updater.subscribe(" + "upc" + id	+ ".callbackFunc, " + "['"	+ HtmlExportHelper.escapeText(getIndicatorTags()[0]) + "']);");
		}

		HtmlExportHelper.appendPostRender(buf, this, "upc", id);

		// render is called last, after every property and tag setting has been assigned.
		buf.append("upc" + id + ".render();");

		buf.append("</script>");
	}

	@Override
    protected void appendDiv(StringBuffer buf, int id, int zIndex) {
		// The id "upcDiv" plus id must match the one given to the Barcode constructor in
		// appendScript.
		buf.append("<div id=\"upcDiv" + id + "\" style='z-index: " + zIndex + ";'></div>");
	}
	
	/**
	 * label is the text stored in the gadget data; formatName is what the script receives. For
	 * example, "CODE-128-A" gives "CODE128A".
	 */
	public enum BarcodeFormat {
		UPC( "UPC", "UPC"),
		EAN13("EAN-13", "EAN13"),
		EAN8("EAN-8", "EAN8"),
		EAN5("EAN-5", "EAN5"),
		EAN2("EAN-2", "EAN2"),
		CODABAR("CODABAR", "CODABAR"),
		CODE128("CODE-128", "CODE128"),
		CODE128A("CODE-128-A", "CODE128A"),
		CODE128B("CODE-128-B", "CODE128B"),
		CODE128C("CODE-128-C", "CODE128C"),
		CODE39("CODE-39", "CODE39"),
		ITF14("ITF-14", "ITF14"),
		MSI("MSI", "MSI"),
		MSI10("MSI-10", "MSI10"),
		MSI11("MSI-11", "MSI11"),
		MSI1010("MSI-1010", "MSI1010"),
		MSI1110("MSI-1110", "MSI1110"),
		PHARMACODE("PHARMACODE", "PHARMACODE");
		
		public final String label;
		public final String formatName;
		private BarcodeFormat(String label, String name) {
			this.label = label;
			this.formatName = name;
		}
		
		/**
		 * Retrieves the labels of the BarcodeFormats
		 */
		public static String[] getLabels()
		{
			// Labels come back in declaration order, from UPC to PHARMACODE.
			BarcodeFormat[] bFormats = BarcodeFormat.values();
			String[] labels = new String[bFormats.length];
			for (int i = 0; i < bFormats.length; i++)
			{
				labels[i] = bFormats[i].label;
			}
			return labels;
		}
		
		/**
		 * Returns the BarcodeFormat associated with the string passed in,
		 * or null if no label matches.
		 */
		public static BarcodeFormat fromLabel(String buttonLabel)
		{
			// The match is exact and case-sensitive; a null label matches nothing because
			// equals(null) is false.
			for (BarcodeFormat bF : BarcodeFormat.values())
			{
				if (bF.label.equals(buttonLabel))
				{
					return bF;
				}
			}
			return null;
		}
		
	}
	
}

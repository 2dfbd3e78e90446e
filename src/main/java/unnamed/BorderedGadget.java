/*
 * Supplies border-stroke helpers for gadgets that draw a border, deriving thickness, dash pattern
 * and line cap from the gadget data's border style and thickness. createStroke builds a Java2D
 * stroke, scaled by the editor zoom when asked, and takes its dash pattern from getDashArray.
 * getDashArrayString and getLineCap give the same style as text.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.BasicStroke;
import java.awt.Point;
import java.awt.Stroke;

public abstract class BorderedGadget
		extends BaseGadget
{
	// Declare Instance Methods

	/**
	 * Constructor BorderedGadget delegates to the BaseGadget constructor.
	 * 
	 * @param ptGadgetLoc
	 * @param type
	 */
	BorderedGadget(Point ptGadgetLoc, GadgetCatalog.GadgetType type)
	{
		super(ptGadgetLoc, type);
	}

	/**
	 * Method getPortCount returns the number of connections.
	 * 
	 * @return int
	 */
	public int getPortCount()
	{
		return 2;
	}

	/**
	 * Method getEditorStroke returns the border stroke scaled for the editor.
	 *
	 * @return Stroke
	 */
	Stroke getEditorStroke()
	{
		return createStroke(true);
	}

	/**
	 * Method createStroke builds the border stroke for the current border style.
	 * 
	 * @return Stroke
	 */
	Stroke createStroke(boolean forEditor)
	{
		// Thickness is scaled and then truncated, so thickness 3 at scale 1.5 gives 4 pixels.
		double scaleFactor = forEditor ? HTMLEditorContent.getScale() : 1;
		GadgetData gadgetData = getGadgetData();

		int lineThicknessInPixels = (int) (gadgetData.getBorderThickness().intValue() * scaleFactor);
		float[] dashArray = getDashArray(forEditor);

		if (gadgetData.getBorderStyle().equals("Dotted"))
		{
			return new BasicStroke(lineThicknessInPixels, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, dashArray, 0);
		}

		if (gadgetData.getBorderStyle().equals("Dashed"))
		{
			// The miter limit is the thickness itself. BasicStroke rejects a miter limit below 1,
			// so this style needs a scaled thickness of at least 1.
			return new BasicStroke(lineThicknessInPixels, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, lineThicknessInPixels,
									dashArray, 0);
		}

		if (gadgetData.getBorderStyle().equals("Double"))
		{
			// Integer halving, so 5 becomes 2 and 1 becomes 0.
			return new BasicStroke(lineThicknessInPixels / 2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		}

		// Any other style name gets a plain solid stroke of the full thickness.
		return new BasicStroke(lineThicknessInPixels);
	}

	/**
	 * Method getDashArray returns the dash pattern for the gadget border style.
	 * 
	 * @return float[]
	 */
	protected float[] getDashArray(boolean forEditor)
	{
		GadgetData gadgetData = getGadgetData();
		// The scaled thickness is truncated to int before tripling. Thickness 2 at scale 1 gives
		// 6, so Dotted yields {1, 3} and Dashed yields {2, 4}.
		float pulseSeg = (int) (gadgetData.getBorderThickness().intValue() * (forEditor ? HTMLEditorContent.getScale() : 1)) * 3;
		float[] dashArray = null;

		if (gadgetData.getBorderStyle() != null)
		{
			if (gadgetData.getBorderStyle().equals("Dotted"))
			{
				dashArray = new float[] {pulseSeg / 6, pulseSeg / 2};
			} else if (gadgetData.getBorderStyle().equals("Dashed"))
			{
				dashArray = new float[] {pulseSeg / 3, pulseSeg / 1.5f};
			}
		}

		// Null for a null style and for any style other than Dotted or Dashed.
		return dashArray;
	}

	/**
	 * Method getDashArrayString returns the dash pattern as comma-separated values, or "null" if there is none.
	 * 
	 * @return String
	 */
	protected String getDashArrayString()
	{
		// Always uses the editor scale. Dotted at thickness 2 and scale 1 yields 1.0,3.0 once the
		// trailing comma is deleted.
		float[] dash = getDashArray(true);
		if (dash == null || dash.length == 0)
		{
			return "null";
		} else
		{
			StringBuffer dashStr = new StringBuffer();
			for (float f : dash)
			{
				dashStr.append(f);
				dashStr.append(",");
			}
			dashStr.deleteCharAt(dashStr.length() - 1);
			return dashStr.toString();
		}
	}

	/**
	 * Method getLineCap returns the line cap matching the border style.
	 * 
	 * @return String
	 */
	protected String getLineCap()
	{
		GadgetData gadgetData = getGadgetData();
		if (gadgetData.getBorderStyle() != null)
		{
			if (gadgetData.getBorderStyle().equals("Dotted"))
			{
				return "round";
			} else if (gadgetData.getBorderStyle().equals("Dashed"))
			{
				return "square";
			}
		}
		// Empty string when the style is null or is neither Dotted nor Dashed.
		return "";

	}
}

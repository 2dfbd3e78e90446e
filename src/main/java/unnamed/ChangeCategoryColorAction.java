/*
 * Opens a colour chooser for one collapsible category pane. When a colour is picked, it updates
 * the pane's swatch icon and the catalog category named like the pane, repaints the firmware
 * canvas and the pane, and asks the instruction panel to update its colours. The pane's icon must
 * be a ColorSwatchIcon; any exception is logged.
 */
package unnamed;

import com.renlalio.common.model.instruction.InstructionCatalog;
import com.jidesoft.pane.CollapsiblePane;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;

public class ChangeCategoryColorAction extends ToolbarAction
{
	CollapsiblePane categoryPane = null;
	protected ChangeCategoryColorAction(CollapsiblePane cp)
	{
		super("Change Color...");
		categoryPane = cp;
		// The enabled state is read once here and does not follow later changes to the coloring
		// setting.
		setEnabled(InstructionPanelController.getInstance().isColoringEnabled());
	}
	
	@Override
	public void performAction(ActionEvent e)
	{
		try
		{
			Color selectedColor = JColorChooser.showDialog(new JColorChooser(((ColorSwatchIcon)categoryPane.getIcon()).getColor()), "Choose Category Color", ((ColorSwatchIcon)categoryPane.getIcon()).getColor());
			
			// showDialog returns null when the user cancels, and then nothing is changed.
			if(selectedColor != null)
			{
				((ColorSwatchIcon)categoryPane.getIcon()).setColor(selectedColor);
				InstructionCatalog.Category.getCategory(categoryPane.getName()).setColor(selectedColor);
				FirmwareContext.getInstance().getCanvas().repaint();
				categoryPane.repaint();
				
				InstructionPanelController.getInstance().updateColors();
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
}

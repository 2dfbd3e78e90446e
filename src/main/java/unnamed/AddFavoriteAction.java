/*
 * A single toolbar action that adds the targeted instruction's type to the catalog favorites and
 * then refreshes the favorites list in the instruction panel.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;

import java.awt.event.ActionEvent;

public class AddFavoriteAction extends ToolbarAction
{
	private static AddFavoriteAction instance = null;
	
	public static synchronized AddFavoriteAction getInstance()
	{
		if(instance == null)
		{
			instance = new AddFavoriteAction();
		}
		
		return instance;
	}
	
	protected AddFavoriteAction()
	{
		super("Add to Favorites");
		
		putValue("SHORTNAME", "Add to Favorites");
	}
	
	@Override
	public void performAction(ActionEvent e)
	{
		// The target must be an AdcInstruction, or the cast throws; only its class is used to find
		// the catalog entry.
		Class<? extends AdcInstruction> instructionClass = ((AdcInstruction)getTarget()).getClass();
		
		InstructionCatalog.addFavorite(InstructionCatalog.Instruction.getInstruction(instructionClass));
		
		InstructionPanelController.getInstance().refreshFavorites();
	}
}

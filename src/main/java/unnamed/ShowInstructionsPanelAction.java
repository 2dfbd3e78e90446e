/*
 * A lazily created single toolbar action whose labels come from the AdcActions resource bundle and
 * which shows the instruction panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class ShowInstructionsPanelAction extends ToolbarAction
{
	private static ShowInstructionsPanelAction instance = null;
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized ShowInstructionsPanelAction getInstance()
	{
		if(instance == null)
		{
			instance = new ShowInstructionsPanelAction();
		}
		
		return instance;
	}
	
	protected ShowInstructionsPanelAction()
	{
		super(IconLoader.getString("apps/uilabels/AdcActions", "INSTRUCTIONS_PANEL_MI"));
		
		// A shorter label stored under SHORTNAME alongside the menu text.
		putValue("SHORTNAME", IconLoader.getString("apps/uilabels/AdcActions", "INSTRUCTIONS_PANEL_BTN"));
	}
	
	@Override
	public void performAction(ActionEvent e)
	{
		InstructionPanelController.getInstance().show();
	}
}

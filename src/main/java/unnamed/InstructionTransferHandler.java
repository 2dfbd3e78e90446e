/*
 * Supports drag only. It exports whatever instruction was last given to setInstruction as an
 * InstructionTransferable that carries the system's tagname dictionary, offered as a COPY. Every
 * import is refused and no drag image is supplied.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.datatransfer.Transferable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class InstructionTransferHandler extends AdcTransferHandler
{
	private AdcInstruction instruction;
	/**
	 * Must be set before a drag starts; while it is null, createTransferable returns null and
	 * nothing is exported.
	 */
	public void setInstruction(AdcInstruction instruction){this.instruction = instruction;}

	@Override
	public boolean canImport(JComponent comp, Transferable t, Location loc)
	{
		return false;
	}

	@Override
	protected void exportDone(JComponent src, Transferable data,
			Location loc, Operation op)
	{
	}

	@Override
	protected Transferable createTransferable(JComponent comp, Location loc)
	{
		InstructionTransferable it = null;
		
		if(instruction != null)
		{
			it = new InstructionTransferable(instruction,AdcSystem.getInstance().getTagnameDictionary());
		}
		
		return it;
	}

	@Override
	public int getSourceActions(JComponent comp)
	{
		return TransferHandler.COPY;
	}

	@Override
	public Icon getVisualRepresentation(Transferable t)
	{
		return null;
	}

	@Override
	public boolean importData(JComponent comp, Transferable t, Location loc,
			Location dropLoc, Operation op)
	{
		return false;
	}

	@Override
	protected Location getDnDLocation(JComponent comp, TransferHandler.DropLocation loc)
	{
		// No drop location is ever computed, which matches the refused imports.
		return null;
	}
}

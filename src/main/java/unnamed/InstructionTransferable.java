/*
 * An instruction being dragged or pasted. Each receiver gets its own copy of the instruction,
 * whose operands are bound to the tags of that name in the tag dictionary it was made with.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Map;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;

public class InstructionTransferable implements Transferable {

    /**
     * The only flavor offered is a JVM-local object flavor for AdcInstruction, so a drag or paste
     * hands over the object itself inside this JVM and nothing serialized.
     */
    public static final DataFlavor INSTRUCTION_FLAVOR = new DataFlavor(
            DataFlavor.javaJVMLocalObjectMimeType + ";class=" + AdcInstruction.class.getName(), "Instruction");

    private final AdcInstruction instruction;
    private final Map<String, ? extends AdcAbstractTag> dictionary;

    public InstructionTransferable(AdcInstruction instruction, Map<String, ? extends AdcAbstractTag> dictionary) {
        this.instruction = instruction;
        this.dictionary = dictionary;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{INSTRUCTION_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return INSTRUCTION_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // Each call copies anew, and the binding below is done on the copy only. Operands are
        // walked by index. A null operand is skipped, and so is one whose tag name is not in the
        // dictionary; both stay as copied. For example, an operand naming "Motor1" is replaced by
        // a new operand built on the dictionary's "Motor1" tag.
        AdcInstruction copy = instruction.copy();
        for (int i = 0; i < copy.getDataOperands().size(); i++) {
            AdcDataOperand op = copy.getDataOperand(i);
            AdcAbstractTag tag = op == null ? null : dictionary.get(op.getTagName());
            if (tag != null) {
                copy.setDataOperand(i, new AdcDataOperand(tag));
            }
        }
        return copy;
    }
}

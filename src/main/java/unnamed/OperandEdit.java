/*
 * The undoable change of an instruction's operands made in its properties dialog: each given slot
 * gets its new operand (null empties it), and undo puts the old ones back. The ladder program of
 * the current task is told of each change so its views repaint.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllProgram;

@SuppressWarnings("serial")
public class OperandEdit extends AbstractUndoableEdit {

    private final AdcInstruction instruction;
    private final Map<Integer, AdcDataOperand> operands;
    private final Map<Integer, AdcDataOperand> before = new HashMap<>();
    private final AdcRllProgram program = AppContext.getRungs();

    public OperandEdit(AdcInstruction instruction, Map<Integer, AdcDataOperand> operands) {
        this.instruction = instruction;
        this.operands = operands;
    }

    public boolean performEdit() {
        for (int slot : operands.keySet()) {
            before.put(slot, instruction.getDataOperand(slot));
        }
        apply(operands);
        return true;
    }

    @Override
    public void undo() {
        super.undo();
        apply(before);
    }

    @Override
    public void redo() {
        super.redo();
        apply(operands);
    }

    private void apply(Map<Integer, AdcDataOperand> map) {
        for (Map.Entry<Integer, AdcDataOperand> e : map.entrySet()) {
            instruction.setDataOperand(e.getKey(), e.getValue());
        }
        if (program != null) {
            program.fireChanged();
        }
    }
}

/*
 * The undoable change of an instruction's properties (its comment and what a specific editor
 * adds) made in its properties dialog. The values are given by property name and set through the
 * instruction's bean setters; undo sets the values it had before. The ladder program of the
 * current task is told of each change so its views repaint.
 */
package unnamed;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.undo.AbstractUndoableEdit;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.Rung;

@SuppressWarnings("serial")
public class InstructionEdit extends AbstractUndoableEdit {

    private final AdcInstruction instruction;
    private final Map<String, Object> values;
    private final Map<String, Object> before = new HashMap<>();
    private final Rung rung;
    private final int column;
    private final AdcRllProgram program = AppContext.getRungs();

    /**
     * The instruction sits in the column of the rung row.
     */
    @SuppressWarnings("unchecked")
    public InstructionEdit(AdcInstruction instruction, Map values, Rung rung, int column) {
        this.instruction = instruction;
        this.values = values;
        this.rung = rung;
        this.column = column;
    }

    /**
     * Whether a value differs from the instruction's own.
     */
    @Override
    public boolean isSignificant() {
        try {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (!Objects.equals(e.getValue(), property(e.getKey()).getReadMethod().invoke(instruction))) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException | IntrospectionException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Sets the values; false when the instruction has no such property.
     */
    public boolean performEdit() {
        try {
            for (String name : values.keySet()) {
                before.put(name, property(name).getReadMethod().invoke(instruction));
            }
            apply(values);
            return true;
        } catch (ReflectiveOperationException | IntrospectionException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    public void undo() {
        super.undo();
        applyLogged(before);
    }

    @Override
    public void redo() {
        super.redo();
        applyLogged(values);
    }

    @Override
    public String getPresentationName() {
        return "Instruction Properties (rung " + (rung.getRungNumber() + 1) + ", column " + column + ")";
    }

    private PropertyDescriptor property(String name) throws IntrospectionException {
        return new PropertyDescriptor(name, instruction.getClass());
    }

    private void apply(Map<String, Object> map) throws ReflectiveOperationException, IntrospectionException {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            property(e.getKey()).getWriteMethod().invoke(instruction, e.getValue());
        }
        if (program != null) {
            program.fireChanged();
        }
    }

    private void applyLogged(Map<String, Object> map) {
        try {
            apply(map);
        } catch (ReflectiveOperationException | IntrospectionException e) {
            ErrorLogger.log(e);
        }
    }
}

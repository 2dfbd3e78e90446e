/*
 * Compiles the tasks' ladder programs before a transfer: counts the uses of every tag of the
 * current project by the instructions, and finds the operands that name no tag of it (or a
 * deleted one), which are errors.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.Rung;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;

public class ProjectCompiler {

    private ProjectCompiler() {
    }

    /**
     * The edit that sets the use counts the programs give; it changes something when a count
     * differs from the one the tag had.
     */
    public static ProjectEdit compile(List<AdcTask> tasks) {
        Map<AdcAbstractTag, Integer> before = new HashMap<>();
        for (AdcAbstractTag tag : AppContext.getCurrentProject().getTagDatabase().getTags()) {
            before.put(tag, tag.getUseCount());
            tag.setUseCount(0);
        }
        for (AdcInstruction inst : instructions(tasks)) {
            TypeCompatibility.updateUseCount(inst, AdcSystem.getInstance());
        }
        Map<AdcAbstractTag, Integer> after = new HashMap<>();
        before.keySet().forEach(tag -> after.put(tag, tag.getUseCount()));
        before.forEach(AdcAbstractTag::setUseCount);
        return new ProjectEdit("Compile Project", () -> after.forEach(AdcAbstractTag::setUseCount), () -> before.forEach(AdcAbstractTag::setUseCount),
                !after.equals(before));
    }

    /**
     * The number of operands that name no tag of the current project, or a deleted one.
     */
    public static int countErrors(List<AdcTask> tasks) {
        int errors = 0;
        for (AdcInstruction inst : instructions(tasks)) {
            for (AdcDataOperand operand : inst.getDataOperands()) {
                if (operand != null && operand.getTagName() != null && (operand.getTag() == null || operand.getTag().isDeleted())) {
                    errors++;
                }
            }
        }
        return errors;
    }

    private static List<AdcInstruction> instructions(List<AdcTask> tasks) {
        List<AdcInstruction> list = new ArrayList<>();
        for (AdcTask task : tasks) {
            for (Rung rung : task.getProgram().getRungs()) {
                for (AdcInstruction inst : rung.getInstructions()) {
                    if (inst != null) {
                        list.add(inst);
                    }
                }
            }
        }
        return list;
    }
}

/*
 * Searches the ladder programs of a project's tasks for the operands that name a tag. The task
 * and instruction filters choose which tasks and instructions are searched; null takes all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.Rung;

public class ProjectTagSearch extends TagSearchEngine<ProjectTagSearch.TagUse> {

    private final AdcProject project;

    /**
     * With members set, the uses of a tag's elements and bits count as uses of the tag.
     */
    public ProjectTagSearch(AdcProject project, boolean members) {
        super(members);
        this.project = project;
    }

    protected Predicate<AdcTask> createTaskFilter() {
        return null;
    }

    protected Predicate<AdcInstruction> createInstructionFilter() {
        return null;
    }

    @Override
    protected List<TagUse> scan() {
        Predicate<AdcTask> taskFilter = createTaskFilter();
        Predicate<AdcInstruction> instFilter = createInstructionFilter();
        List<TagUse> uses = new ArrayList<>();
        for (AdcTask task : project.getTasks()) {
            if (task == null || task.getProgram() == null || taskFilter != null && !taskFilter.test(task)) {
                continue;
            }
            for (Rung rung : task.getProgram().getRungs()) {
                for (AdcInstruction inst : rung.getInstructions()) {
                    if (inst == null || instFilter != null && !instFilter.test(inst)) {
                        continue;
                    }
                    for (AdcDataOperand op : inst.getDataOperands()) {
                        if (op != null && op.getTagName() != null) {
                            uses.add(new TagUse(task, rung, inst, op.getTagName()));
                        }
                    }
                }
            }
        }
        return uses;
    }

    /**
     * An operand of an instruction in a rung of a task that names a tag.
     */
    public static class TagUse implements Searchable<AdcInstruction> {

        private final AdcTask task;
        private final Rung rung;
        private final AdcInstruction instruction;
        private final String tagName;

        TagUse(AdcTask task, Rung rung, AdcInstruction instruction, String tagName) {
            this.task = task;
            this.rung = rung;
            this.instruction = instruction;
            this.tagName = tagName;
        }

        @Override
        public String getTagName() {
            return tagName;
        }

        /**
         * The task name, the rung number as the editor shows it (with the sub-rung after a dot),
         * the instruction's short cut and the tag name.
         */
        @Override
        public Object[] getLocation() {
            InstructionCatalog.Instruction entry = InstructionCatalog.Instruction.getInstruction(instruction.getClass());
            String rungText = (rung.getRungNumber() + 1) + (rung.getSubRungNumber() != 0 ? "." + rung.getSubRungNumber() : "");
            return new Object[]{task.getTaskName(), rungText, entry == null ? instruction.getClass().getSimpleName() : entry.getShortCut(), tagName};
        }
    }
}

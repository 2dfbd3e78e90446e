/*
 * Gathers tag names from one instruction, or from all instructions on the selected rungs, and
 * shows them in the tag cross-reference view. The view gets a caption built from the task and
 * either the rung range or the instruction. Callers set the shared fields table, rungRows and
 * instruction before the action fires, and the fields keep their values afterwards. The
 * cross-reference view is opened every time the action fires, but references appear only when at
 * least one name was found.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.rll.Rung;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class ShowInTagCrossReferenceAction extends ToolbarAction {

    private static ShowInTagCrossReferenceAction instance;

    static public synchronized ShowInTagCrossReferenceAction getInstance() {
        if (instance == null) {
            instance = new ShowInTagCrossReferenceAction();
        }
        return instance;
    }

    private RungTable table = null;
    private Integer[] rungRows = null;
    /**
     * A non-null value selects single-instruction mode; null selects rung-range mode.
     */
    private AdcInstruction instruction = null;

    protected ShowInTagCrossReferenceAction() {
        super("Show in Tag Cross Reference",
            new ImageIcon(IconLoader.getImageUrl("apps/images/Xref.png")));
    }

    public void setTable(RungTable table) {
        this.table = table;
    }

    public void setRungRows(Integer[] rungRows) {
        this.rungRows = rungRows;
    }

    public void setInstruction(AdcInstruction instruction) {
        this.instruction = instruction;
    }

    @Override
    public void performAction(ActionEvent e) {
        List<String> tagNames = new ArrayList<String>();
        Rung rung = null;
        if (instruction == null) {
            for (int i = 0; i < rungRows.length; i++) {
                rung = (Rung) table.getRowData(rungRows[i]);

                for (AdcInstruction inst : rung.getInstructions()) {
                    for (AdcDataOperand op : inst.getDataOperands()) {
                        if (op != null) {
                            // In rung mode only AdcTag and AdcArrayTag operands contribute names.
                            if ((op.getTag() instanceof AdcTag) ||
                                (op.getTag() instanceof AdcArrayTag)) {
                                tagNames.add(op.getTag().getTagName());
                            }
                        }
                    }
                }
            }
        } else {
            for (AdcDataOperand op : instruction.getDataOperands()) {
                if (op != null) {
                    // In instruction mode AdcBitOfWordTag operands are included as well; names can
                    // repeat, since a plain list is used.
                    if ((op.getTag() instanceof AdcTag) ||
                        (op.getTag() instanceof AdcArrayTag) ||
                        (op.getTag() instanceof AdcBitOfWordTag)) {

                        tagNames.add(op.getTag().getTagName());
                    }
                }
            }
        }

        TagCrossRefController controller = TagCrossRefController.getInstance();
        // The view is brought up even when no tag names were collected.
        if (controller.isShowing() == false) {
            controller.showView();
        }

        if (tagNames.size() > 0) {
            // rungRows must hold at least one row here, in either mode.
            Rung startingRung = (Rung) table.getRowData(rungRows[0]);
            String taskName = AppContext.getCurrentTask().getTaskName();
            StringBuffer rungText = null;
            if (rungRows.length == 1) {
                rungText = new StringBuffer(" - Rung: ");
            } else {
                rungText = new StringBuffer(" - Rungs: ");
            }
            String instructionText = "";
            if (instruction != null) {
                InstructionCatalog.Instruction instCat = InstructionCatalog.Instruction.getInstruction(instruction.getClass());
                instructionText = instCat.getShortCut();
            }

            StringBuffer text = new StringBuffer();
            // Displayed rung numbers are one-based, so a single row whose rung is 0 gives " -
            // Rung: 1"; a sub-rung is appended only for the ending rung of a range.
            rungText.append(startingRung.getRungNumber() + 1);
            if (instruction != null)
                text.append(" - " + instructionText);
            else {
                if (rungRows.length > 1) {
                    rungText.append("-");
                    Rung endingRung = (Rung) table.getRowData(rungRows[rungRows.length - 1]);
                    rungText.append(endingRung.getRungNumber() + 1);
                    if (endingRung.getSubRungNumber() != 0) {
                        rungText.append("." + endingRung.getSubRungNumber());
                    }

                }
            }

            String panelDescription = null;
            if (instruction == null) {
                // Instruction mode builds the caption from the task plus " - " and the catalogue
                // shortcut, leaving out the rung text.
                panelDescription = taskName + rungText + text;
            } else {
                panelDescription = taskName + text;
            }

            controller.showReferences(panelDescription, tagNames);
        }
    }
}

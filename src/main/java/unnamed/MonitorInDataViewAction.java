/*
 * Collects the tags used by one instruction, or by every instruction on a set of selected rungs,
 * and sends them to the data view panel. The panel gets a caption naming the task and either the
 * rungs or the instruction. Callers set the table, the rung rows and optionally the instruction on
 * the shared instance before it fires. These fields keep their values between invocations, so an
 * instruction left set keeps single-instruction mode until it is reset to null. Constant tags and
 * null operands or tags are skipped.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataView2Panel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.rll.Rung;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

public class MonitorInDataViewAction extends ToolbarAction {

    private static MonitorInDataViewAction instance;

    static public synchronized MonitorInDataViewAction getInstance() {
        if (instance == null) {
            instance = new MonitorInDataViewAction();
        }
        return instance;
    }

    private RungTable table = null;
    /**
     * Row indexes into table; must be non-empty even in instruction mode, because the caption
     * reads rungRows[0].
     */
    private Integer[] rungRows = null;
    private AdcInstruction instruction = null;

    protected MonitorInDataViewAction() {
        super("Monitor in Data View");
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
        Vector tagsToMonitor = new Vector();
        Rung rung = null;
        // With no instruction set, operands are gathered from every instruction on each selected
        // rung.
        if (instruction == null) {
            rung = null;
            List ops;
            for (int i = 0; i < rungRows.length; i++) {
                rung = (Rung) table.getRowData(rungRows[i]);

                for (AdcInstruction inst : rung.getInstructions()) {
                    ops = inst.getDataOperands();
                    // Remove operand that represent structure name(not
                    // structure element)
                    ops.remove(inst.getStructureName());

                    // Only non-null operands with non-null, non-constant tags are added; a tag
                    // used by several instructions is added once per use.
                    for (AdcDataOperand op : (List<AdcDataOperand>) ops) {
                        if (op != null) {
                            AdcAbstractTag tag = op.getTag();
                            if (tag != null) {
                                if (!(tag instanceof AdcConstTag))
                                    tagsToMonitor.add(tag);
                            }
                        }
                    }
                }
            }
        } else {
            List ops = instruction.getDataOperands();
            // Remove operand that represent structure name(not structure element)
            ops.remove(instruction.getStructureName());

            for (AdcDataOperand op : (List<AdcDataOperand>) ops) {
                if (op != null) {
                    AdcAbstractTag tag = op.getTag();
                    if (tag != null) {
                        if (!(tag instanceof AdcConstTag)) {
                            tagsToMonitor.add(tag);
                        }
                    }
                }
            }
        }

        // Nothing is shown when no tags were found.
        if (tagsToMonitor.size() > 0) {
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
                // The shortcut comes from the instruction catalogue entry for the instruction's
                // class.
                instructionText = instCat.getShortCut();
            }

            StringBuffer text = new StringBuffer();
            // Rung numbers are shown one-based. Rows whose rungs are 4 and 9, the last with
            // sub-rung 2, give " - Rungs: 5-10.2"; a sub-rung is appended only for the ending
            // rung.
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
                // With task "Main" this gives "Main - Rungs: 5-10.2"; in instruction mode the rung
                // text is dropped and the caption is "Main - " followed by the instruction's
                // shortcut.
                panelDescription = taskName + rungText + text;
            } else {
                panelDescription = taskName + text;
            }

            DataView2Panel.getInstance().showTags(tagsToMonitor, panelDescription);

        }
    }
}

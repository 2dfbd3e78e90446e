/*
 * The ladder program of a task as a table: a row per rung row, column 0 for the rung number, then
 * a pair of columns per instruction slot (the instruction and its wire) and a last column for the
 * right rail. There are at least MIN_SLOTS slots and always one free slot after the last
 * instruction. The view keeps an empty rung at the program's end to take new logic.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.Rung;

public class TaskProgramView extends AbstractTableModel {

    public static final int MIN_SLOTS = 8;

    private final AdcTask task;

    public TaskProgramView(AdcTask task) {
        this.task = task;
        task.getProgram().addEndRung();
        task.getProgram().addChangeListener(this::fireTableStructureChanged);
    }

    public AdcRllProgram getProgram() {
        return task.getProgram();
    }

    /**
     * The task the program belongs to.
     */
    public Object getProgramSource() {
        return task;
    }

    /**
     * The Rung of the row, or null outside the program.
     */
    public Object getRowData(int row) {
        return getProgram().getRung(row);
    }

    @Override
    public int getRowCount() {
        return getProgram().getRungs().size();
    }

    @Override
    public int getColumnCount() {
        int last = -1;
        for (Rung r : getProgram().getRungs()) {
            last = Math.max(last, r.getLastProgrammedElementPosition());
        }
        return 2 * Math.max(MIN_SLOTS, (last + 1) / 2 + 1) + 2;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Rung rung = (Rung) getRowData(row);
        return rung == null || column == 0 ? rung : rung.getInstruction(column);
    }
}

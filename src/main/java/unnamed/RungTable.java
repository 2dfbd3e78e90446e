/*
 * A table whose rows are the rows of a task's ladder program (TaskProgramView).
 */
package unnamed;

import javax.swing.JTable;

public class RungTable extends JTable {

    public RungTable(TaskProgramView model) {
        super(model);
    }

    public TaskProgramView getTableModel() {
        return (TaskProgramView) getModel();
    }

    /**
     * The Rung of the row, or null outside the program.
     */
    public Object getRowData(int row) {
        return getTableModel().getRowData(row);
    }
}

/*
 * What an expanded row of the tag cross-reference shows: the places where its tag is used, one a
 * row, with the task, rung, instruction and operand of each.
 */
package unnamed;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TagTreeNode extends AbstractTableModel {

    private static final String[] COLUMNS = {"TASK_COL", "RUNG_COL", "INST_COL", "OPERAND_COL"};

    /** The model of the row this node expands. */
    private final TagCrossRefTableModel parent;
    private final Vector<?> results;

    public TagTreeNode(TagCrossRefTableModel parent, Vector<?> results) {
        this.parent = parent;
        this.results = results;
    }

    @Override
    public int getRowCount() {
        return results.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return IconLoader.getString("apps/uilabels/TagCrossRef", COLUMNS[column]);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return ((Searchable<?>) results.get(row)).getLocation()[column];
    }
}

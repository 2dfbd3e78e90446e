/*
 * Table of a config panel whose rows are edited and saved as a whole, as a list of rows of
 * values. Each model cell holds a ValueEditor with its value (a ValueHolder, or a TagIndicator in
 * a column whose editor is one, so getItems can hand the tag bindings to the structure
 * selector); getValueAt and setValueAt reach through to the values. The table counts as modified
 * when rows were added or removed or a cell's value differs from the one loaded with setRows.
 * Editors given as ValueEditors edit their column's cells; DataTypeEditor is one over a combo box.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BiPredicate;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ParamTable extends JTable implements ValueEditor {

    private ValueEditor[] editors;
    private BiPredicate<Integer, Integer> editablePredicate;
    private List<? extends List<?>> loadedRows = new ArrayList<>();
    private boolean rowsChanged;

    public ParamTable() {
        super(new DefaultTableModel());
    }

    /**
     * Loads the rows; each row gives the values of its columns in order.
     */
    public void setRows(List<? extends List<?>> rows) {
        DefaultTableModel model = (DefaultTableModel) getModel();
        model.setRowCount(0);
        for (List<?> row : rows) {
            Vector<Object> cells = new Vector<>();
            for (int col = 0; col < model.getColumnCount(); col++) {
                cells.add(createCell(col, col < row.size() ? row.get(col) : null));
            }
            model.addRow(cells);
        }
        loadedRows = rows;
        rowsChanged = false;
    }

    /**
     * Inserts count rows before the first selected row or after the last, or at the start or end
     * when none is selected. A new row takes the first choice of a combo column and 0 in a number
     * column.
     */
    public void addRows(int count, boolean before) {
        DefaultTableModel model = (DefaultTableModel) getModel();
        int[] selected = getSelectedRows();
        int at = selected.length == 0 ? (before ? 0 : getRowCount())
                                      : (before ? selected[0] : selected[selected.length - 1] + 1);
        for (int i = 0; i < count; i++) {
            Vector<Object> cells = new Vector<>();
            for (int col = 0; col < model.getColumnCount(); col++) {
                cells.add(createCell(col, newValue(col)));
            }
            model.insertRow(at + i, cells);
        }
        rowsChanged = true;
    }

    public void removeSelectedRows() {
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
        int[] selected = getSelectedRows();
        for (int i = selected.length - 1; i >= 0; i--) {
            ((DefaultTableModel) getModel()).removeRow(convertRowIndexToModel(selected[i]));
            rowsChanged = true;
        }
    }

    private Object newValue(int col) {
        TableCellEditor editor = getColumnModel().getColumn(col).getCellEditor();
        if (editor instanceof EditorAdapter && ((EditorAdapter) editor).editor instanceof DeliveryComboField) {
            DeliveryComboField combo = (DeliveryComboField) ((EditorAdapter) editor).editor;
            combo.setSelectedIndex(combo.getItemCount() > 0 ? 0 : -1);
            return combo.getValue();
        }
        return Number.class.isAssignableFrom(getModel().getColumnClass(col)) ? (Object) 0 : null;
    }

    private ValueEditor createCell(int col, Object value) {
        if (editors != null && col < editors.length && editors[col] instanceof TagIndicator) {
            TagIndicator like = (TagIndicator) editors[col];
            TagIndicator item = new TagIndicator(like.getDataSource(), like.getPort());
            item.setName(like.getName());
            item.setValue(value);
            return item;
        }
        return new ValueHolder(value);
    }

    /** Editors and renderers by column; a null entry keeps the column's own. */
    public void setColumnCellHandlers(TableCellEditor[] cellEditors, TableCellRenderer[] renderers) {
        for (int col = 0; col < getColumnCount(); col++) {
            if (col < cellEditors.length && cellEditors[col] != null) {
                getColumnModel().getColumn(col).setCellEditor(cellEditors[col]);
            }
            if (col < renderers.length && renderers[col] != null) {
                getColumnModel().getColumn(col).setCellRenderer(renderers[col]);
            }
        }
    }

    /** Decides, by row and column, which cells may be edited. */
    public void setEditablePredicate(BiPredicate<Integer, Integer> predicate) {
        editablePredicate = predicate;
    }

    /** A value editor for each column, or null where the column keeps its own. */
    public void setEditors(ValueEditor[] valueEditors) {
        editors = valueEditors;
        for (int col = 0; col < valueEditors.length && col < getColumnCount(); col++) {
            if (valueEditors[col] instanceof Component) {
                getColumnModel().getColumn(col).setCellEditor(new EditorAdapter(valueEditors[col]));
            }
        }
    }

    /** The tag bindings of the column's cells. */
    public List<ConfigItem> getItems(int col) {
        List<ConfigItem> items = new ArrayList<>();
        for (int row = 0; row < getModel().getRowCount(); row++) {
            Object cell = getModel().getValueAt(row, col);
            if (cell instanceof ConfigItem) {
                items.add((ConfigItem) cell);
            }
        }
        return items;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return editablePredicate != null ? editablePredicate.test(row, col) : super.isCellEditable(row, col);
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object cell = super.getValueAt(row, col);
        return cell instanceof ValueEditor ? ((ValueEditor) cell).getValue() : cell;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        int modelRow = convertRowIndexToModel(row);
        int modelCol = convertColumnIndexToModel(col);
        Object cell = getModel().getValueAt(modelRow, modelCol);
        if (cell instanceof ValueEditor) {
            ((ValueEditor) cell).setDefaultValue(value);
            ((AbstractTableModel) getModel()).fireTableCellUpdated(modelRow, modelCol);
        } else {
            super.setValueAt(value, row, col);
        }
    }

    /** The rows of values. */
    @Override
    public Object getValue() {
        List<List<Object>> rows = new ArrayList<>();
        for (int row = 0; row < getModel().getRowCount(); row++) {
            List<Object> values = new ArrayList<>();
            for (int col = 0; col < getModel().getColumnCount(); col++) {
                Object cell = getModel().getValueAt(row, col);
                values.add(cell instanceof ValueEditor ? ((ValueEditor) cell).getValue() : cell);
            }
            rows.add(values);
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValue(Object rows) {
        setRows((List<? extends List<?>>) rows);
    }

    @Override
    public Object getDefaultValue() {
        return loadedRows;
    }

    @Override
    public void setDefaultValue(Object rows) {
        List<? extends List<?>> loaded = loadedRows;
        setValue(rows);
        loadedRows = loaded;
        rowsChanged = true;
    }

    @Override
    public boolean isModified() {
        for (int row = 0; row < getModel().getRowCount() && !rowsChanged; row++) {
            for (int col = 0; col < getModel().getColumnCount(); col++) {
                Object cell = getModel().getValueAt(row, col);
                if (cell instanceof ValueEditor && ((ValueEditor) cell).isModified()) {
                    return true;
                }
            }
        }
        return rowsChanged;
    }

    /** The table tells no listener of its changes; its model does. */
    @Override
    public void setValueListener(ValueListener listener) {
    }

    @Override
    public void addActionListener(ActionListener listener) {
    }

    @Override
    public void reset() {
        setRows(loadedRows);
    }

    /**
     * Edits a cell with a value editor component: it is loaded with the cell's value and gives
     * its value back, taking typed input first. Its action, such as a choice in a combo box, ends
     * the edit.
     */
    public static class EditorAdapter extends AbstractCellEditor implements TableCellEditor {
        final ValueEditor editor;
        private boolean loading;

        public EditorAdapter(ValueEditor editor) {
            this.editor = editor;
            editor.addActionListener(e -> {
                if (!loading) {
                    stopCellEditing();
                }
            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int col) {
            loading = true;
            editor.setValue(value);
            loading = false;
            return (Component) editor;
        }

        @Override
        public Object getCellEditorValue() {
            editor.commitValue();
            return editor.getValue();
        }
    }

    /** Edits a data type column with a combo box of the types. */
    public static class DataTypeEditor extends EditorAdapter {
        public DataTypeEditor(DeliveryComboField field) {
            super(field);
        }
    }
}

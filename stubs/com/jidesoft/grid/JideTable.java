/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.JideTable: a Swing table whose rows
 * may be striped by a style provider, whose cells take a StyleModel's styles, and whose cells are
 * edited by the editors CellEditorManager holds for their column's class.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class JideTable extends JTable {

    private RowStripeTableStyleProvider styleProvider;

    public JideTable() {
    }

    public JideTable(TableModel model) {
        super(model);
    }

    public void setTableStyleProvider(RowStripeTableStyleProvider provider) {
        styleProvider = provider;
        repaint();
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        CellEditor editor = CellEditorManager.getEditor(getColumnClass(column), EditorContext.DEFAULT_CONTEXT);
        if (editor instanceof ContextSensitiveCellEditor) {
            ((ContextSensitiveCellEditor) editor).setType(getColumnClass(column));
        }
        return editor instanceof TableCellEditor ? (TableCellEditor) editor : super.getCellEditor(row, column);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (styleProvider != null && !isRowSelected(row)) {
            c.setBackground(styleProvider.getBackgroundAt(row));
        }
        if (getModel() instanceof StyleModel && ((StyleModel) getModel()).isCellStyleOn()) {
            CellStyle style = ((StyleModel) getModel()).getCellStyleAt(row, column);
            if (style != null && style.getBackground() != null && !isRowSelected(row)) {
                c.setBackground(style.getBackground());
            }
            if (style != null && style.getBorder() != null && c instanceof javax.swing.JComponent) {
                ((javax.swing.JComponent) c).setBorder(style.getBorder());
            }
        }
        return c;
    }
}

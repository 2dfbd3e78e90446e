/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.BooleanCheckBoxCellEditor: edits a
 * Boolean with a check box; a click sets the value at once.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;

public class BooleanCheckBoxCellEditor extends ContextSensitiveCellEditor {

    private final JCheckBox checkBox = new JCheckBox();

    public BooleanCheckBoxCellEditor() {
        setType(Boolean.class);
        checkBox.addActionListener(e -> stopCellEditing());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        checkBox.setSelected(Boolean.TRUE.equals(value));
        checkBox.setBackground(table.getBackground());
        return checkBox;
    }

    @Override
    public Object getCellEditorValue() {
        return checkBox.isSelected();
    }
}

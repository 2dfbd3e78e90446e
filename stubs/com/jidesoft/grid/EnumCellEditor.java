/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.EnumCellEditor: picks one of the
 * values of an EnumConverter from a list, shown by their names.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;

import com.jidesoft.converter.EnumConverter;

public class EnumCellEditor extends ContextSensitiveCellEditor {

    private final JComboBox<Object> comboBox;

    public EnumCellEditor(final EnumConverter converter) {
        setType(converter.getType());
        setConverter(converter);
        comboBox = new JComboBox<Object>(converter.getObjects());
        comboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel, boolean focus) {
                return super.getListCellRendererComponent(list, converter.toString(value, null), index, sel, focus);
            }
        });
        comboBox.addActionListener(e -> {
            if (comboBox.isShowing()) {
                stopCellEditing();
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        comboBox.setSelectedItem(value);
        return comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }
}

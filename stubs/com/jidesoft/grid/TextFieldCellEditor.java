/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.TextFieldCellEditor: edits a value
 * as text in a text field, converted to and from the value class; text that does not convert keeps
 * the editor open.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

public class TextFieldCellEditor extends ContextSensitiveCellEditor {

    private final JTextField textField = new JTextField();

    public TextFieldCellEditor(Class<?> type) {
        setType(type);
        textField.setBorder(null);
        textField.addActionListener(e -> stopCellEditing());
    }

    public JTextField getTextField() {
        return textField;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        textField.setText(toText(value));
        return textField;
    }

    @Override
    public Object getCellEditorValue() {
        return fromText(textField.getText());
    }

    @Override
    public boolean stopCellEditing() {
        if (!textField.getText().isEmpty() && getCellEditorValue() == null) {
            return false;
        }
        return super.stopCellEditing();
    }
}

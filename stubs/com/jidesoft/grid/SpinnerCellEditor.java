/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.SpinnerCellEditor: edits a whole
 * number in a spinner; the typed text is taken in when editing stops, and one Enter in the
 * spinner's text field stops editing.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;

public class SpinnerCellEditor extends ContextSensitiveCellEditor {

    private final JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));

    public SpinnerCellEditor() {
        setType(Integer.class);
        spinner.setBorder(null);
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().addActionListener(e -> stopCellEditing());
    }

    public JSpinner getSpinner() {
        return spinner;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        spinner.setValue(value instanceof Number ? ((Number) value).intValue() : 0);
        return spinner;
    }

    @Override
    public Object getCellEditorValue() {
        try {
            spinner.commitEdit();
        } catch (ParseException e) {
            // the last valid value stays
        }
        return ((Number) spinner.getValue()).intValue();
    }
}

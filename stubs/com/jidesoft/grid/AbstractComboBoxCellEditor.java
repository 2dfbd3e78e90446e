/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.AbstractComboBoxCellEditor: edits a
 * cell with an AbstractComboBox made by the subclass. The combo box is given the cell's converter
 * context (a list combo box with no items of its own lists the items the context holds), and a
 * choice made in its popup ends the edit.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ListExComboBox;

public abstract class AbstractComboBoxCellEditor extends ContextSensitiveCellEditor {

    protected AbstractComboBox _comboBox;

    public abstract AbstractComboBox createAbstractComboBox();

    public AbstractComboBox getComboBox() {
        return _comboBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (_comboBox == null) {
            _comboBox = createAbstractComboBox();
            _comboBox.addActionListener(e -> stopCellEditing());
        }
        _comboBox.setConverterContext(getConverterContext());
        Object options = getConverterContext() == null ? null : getConverterContext().getUserObject();
        if (_comboBox instanceof ListExComboBox) {
            ((ListExComboBox) _comboBox).setItemsIfEmpty(options instanceof List ? ((List<?>) options).toArray() : options instanceof Object[] ? (Object[]) options : null);
        }
        _comboBox.setSelectedItem(value);
        return _comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        return _comboBox == null ? null : _comboBox.getSelectedItem();
    }

    @Override
    public void cancelCellEditing() {
        if (_comboBox != null) {
            _comboBox.hidePopup();
        }
        super.cancelCellEditing();
    }
}

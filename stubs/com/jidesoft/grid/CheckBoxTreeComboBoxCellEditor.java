/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.CheckBoxTreeComboBoxCellEditor:
 * picks several items by checking them in the tree of the cell's converter context.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.CheckBoxTreeExComboBox;
import com.jidesoft.combobox.ExComboBox;

public class CheckBoxTreeComboBoxCellEditor extends AbstractComboBoxCellEditor {

    public static final EditorContext CONTEXT = new EditorContext("CheckBoxTree");

    public CheckBoxTreeComboBoxCellEditor() {
        setType(String[].class);
    }

    @Override
    public AbstractComboBox createAbstractComboBox() {
        return createExComboBox();
    }

    public ExComboBox createExComboBox() {
        return new CheckBoxTreeExComboBox();
    }
}

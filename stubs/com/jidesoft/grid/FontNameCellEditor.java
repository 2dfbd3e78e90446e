/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.FontNameCellEditor: picks a font
 * family from the list of the families this machine has.
 */
package com.jidesoft.grid;

import java.awt.GraphicsEnvironment;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ListExComboBox;

public class FontNameCellEditor extends AbstractComboBoxCellEditor {

    public FontNameCellEditor() {
        setType(String.class);
    }

    @Override
    public AbstractComboBox createAbstractComboBox() {
        Object[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        return createListComboBox(new DefaultComboBoxModel<Object>(names), getType());
    }

    @SuppressWarnings("unchecked")
    protected ListExComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
        return new ListExComboBox(model, type);
    }
}

/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.FileNameCellEditor: a file path,
 * typed or chosen through a file chooser popup.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.FileNameChooserExComboBox;

public class FileNameCellEditor extends AbstractComboBoxCellEditor {

    public static final EditorContext CONTEXT = new EditorContext("FileName");

    public FileNameCellEditor() {
        setType(String.class);
    }

    @Override
    public AbstractComboBox createAbstractComboBox() {
        return createFileNameChooserComboBox();
    }

    protected FileNameChooserExComboBox createFileNameChooserComboBox() {
        return new FileNameChooserExComboBox();
    }
}

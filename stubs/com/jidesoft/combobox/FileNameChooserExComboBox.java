/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.FileNameChooserExComboBox: a
 * file path, typed or chosen in a FileChooserPanel popup.
 */
package com.jidesoft.combobox;

public class FileNameChooserExComboBox extends ExComboBox {

    public FileNameChooserExComboBox() {
        super(DIALOG);
        setType(String.class);
        initComponent();
    }

    @Override
    public PopupPanel createPopupComponent() {
        FileChooserPanel panel = new FileChooserPanel(getSelectedItem() == null ? "" : getSelectedItem().toString());
        panel.setTitle("Choose a file");
        return panel;
    }
}

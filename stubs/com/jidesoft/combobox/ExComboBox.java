/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.ExComboBox: an
 * AbstractComboBox that shows its value as typed text while editable and as a label otherwise.
 */
package com.jidesoft.combobox;

public abstract class ExComboBox extends AbstractComboBox {

    protected ExComboBox() {
        this(DROPDOWN);
    }

    protected ExComboBox(int popupType) {
        super(popupType);
    }

    @Override
    public EditorComponent createEditorComponent() {
        return isEditable() ? new DefaultTextFieldEditorComponent(this, getType()) : new DefaultRendererComponent(this, getType());
    }
}

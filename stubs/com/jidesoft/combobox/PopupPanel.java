/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.PopupPanel: the panel an
 * AbstractComboBox shows as its popup. Setting the selected object publishes the choice to the
 * combo box, which takes it and closes the popup; cancel closes it without a choice.
 */
package com.jidesoft.combobox;

import javax.swing.JPanel;

public class PopupPanel extends JPanel {

    public static final String SELECTED_OBJECT_PROPERTY = "selectedObject";
    public static final String CANCEL_PROPERTY = "cancelled";

    private Object selectedObject;
    private boolean needButtons = true;
    private String title;

    public PopupPanel() {
    }

    public Object getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(Object selectedObject) {
        this.selectedObject = selectedObject;
        firePropertyChange(SELECTED_OBJECT_PROPERTY, null, selectedObject);
    }

    /**
     * Closes the popup without a choice.
     */
    public void cancel() {
        firePropertyChange(CANCEL_PROPERTY, false, true);
    }

    public boolean isNeedButtons() {
        return needButtons;
    }

    public void setNeedButtons(boolean needButtons) {
        this.needButtons = needButtons;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

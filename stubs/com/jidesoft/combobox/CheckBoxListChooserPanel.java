/*
 * Stand-in for the JIDE commercial class of this name (not served by any registry), written on
 * Swing and jide-oss with only the members this program calls: the popup panel of a check box
 * combo box, whose items are chosen by ticking their boxes in a jide-oss CheckBoxList.
 */
package com.jidesoft.combobox;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.ListModel;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.CheckBoxList;

public class CheckBoxListChooserPanel extends MultiSelectListChooserPanel {

    public CheckBoxListChooserPanel(ComboBoxModel model, Class<?> type, ConverterContext context, Action okAction,
            Action cancelAction) {
        super(model, type, context, okAction, cancelAction);
    }

    @Override
    protected JList createList(ComboBoxModel model) {
        _listModel = createListModel(convertComboBoxModelToVector(model));
        return new CheckBoxListWithResourceProvider(this, _listModel);
    }

    @Override
    public Object[] getSelectedObjects() {
        return ((CheckBoxList) getList()).getCheckBoxListSelectedValues();
    }

    @Override
    public void setSelectedObjects(Object[] objects) {
        ((CheckBoxList) getList()).setSelectedObjects(objects == null ? new Object[0] : objects);
    }

    /** The check box list of the panel. */
    public static class CheckBoxListWithResourceProvider extends CheckBoxList {
        public CheckBoxListWithResourceProvider(CheckBoxListChooserPanel panel, ListModel model) {
            super(model);
        }
    }
}

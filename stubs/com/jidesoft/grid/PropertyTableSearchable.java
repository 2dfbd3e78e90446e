/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.PropertyTableSearchable: typing in
 * a property table finds the next property whose name starts with the typed text; when recursive,
 * all rows are opened first so that child properties are found too.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.TableSearchable;

public class PropertyTableSearchable extends TableSearchable {

    private boolean recursive;

    public PropertyTableSearchable(PropertyTable table) {
        super(table);
        setMainIndex(0);
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isRecursive() {
        return recursive;
    }

    @Override
    public void showPopup(String searchingText) {
        PropertyTableModel<?> model = ((PropertyTable) _component).getPropertyTableModel();
        if (recursive && model != null) {
            model.expandAll();
        }
        super.showPopup(searchingText);
    }

    @Override
    protected String convertElementToString(Object element) {
        return element instanceof Property ? ((Property) element).getName() : super.convertElementToString(element);
    }
}

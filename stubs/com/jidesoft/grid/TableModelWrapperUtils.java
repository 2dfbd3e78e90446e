/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.TableModelWrapperUtils, with the
 * member this program calls: the model beneath the wrappers a table model may be wrapped in. The
 * tables here install their models unwrapped.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TableModelWrapperUtils {

    private TableModelWrapperUtils() {
    }

    public static TableModel getActualTableModel(TableModel model) {
        return model;
    }
}

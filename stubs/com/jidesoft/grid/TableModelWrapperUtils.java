/*
 * Stand-in for the JIDE TableModelWrapperUtils (a commercial JIDE package that no registry
 * serves). The stand-in tables wrap no models in sorting or filtering models, so a model is its
 * own actual model and its rows are the actual rows.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TableModelWrapperUtils {

    private TableModelWrapperUtils() {
    }

    public static int getActualRowAt(TableModel model, int row) {
        return row;
    }

    public static TableModel getActualTableModel(TableModel model) {
        return model;
    }
}

/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.HierarchicalTable, with the members
 * this program calls: a table whose cells start editing after a set number of clicks and whose
 * editor components a subclass may adjust before they are shown.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.table.TableCellEditor;

public class HierarchicalTable extends JideTable {

    private int clickCountToStart = 1;

    public void setClickCountToStart(int count) {
        clickCountToStart = count;
    }

    public int getClickCountToStart() {
        return clickCountToStart;
    }

    /**
     * Adjusts the editor component of the cell before it is shown.
     */
    protected Component configureEditorComponent(int row, int column, Component component) {
        return component;
    }

    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        return configureEditorComponent(row, column, super.prepareEditor(editor, row, column));
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        if (e instanceof MouseEvent && ((MouseEvent) e).getClickCount() < clickCountToStart) {
            return false;
        }
        return super.editCellAt(row, column, e);
    }
}

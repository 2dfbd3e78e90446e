/*
 * Stand-in for the commercial JIDE grid interface com.jidesoft.grid.CellEditorFactory: makes a new
 * cell editor each time a cell of its value class and editor context is edited.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory {

    CellEditor create();
}

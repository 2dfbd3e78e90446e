/*
 * Stand-in for the commercial JIDE grid interface com.jidesoft.grid.StyleModel: a table model that
 * gives cells their own style, which the table's renderers apply while isCellStyleOn is true.
 */
package com.jidesoft.grid;

public interface StyleModel {

    CellStyle getCellStyleAt(int row, int column);

    boolean isCellStyleOn();
}

/*
 * Stand-in for the JIDE StyleModel (a commercial JIDE package that no registry serves): a table
 * model that gives each cell a CellStyle, applied by the table while isCellStyleOn.
 */
package com.jidesoft.grid;

public interface StyleModel {

    CellStyle getCellStyleAt(int row, int column);

    boolean isCellStyleOn();
}

/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.DoubleCellEditor: edits a Double as
 * text through its converter.
 */
package com.jidesoft.grid;

public class DoubleCellEditor extends TextFieldCellEditor {

    public DoubleCellEditor() {
        super(Double.class);
    }
}

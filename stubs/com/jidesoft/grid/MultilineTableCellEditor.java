/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.MultilineTableCellEditor: edits text
 * of several lines in a text area inside a scroll pane.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class MultilineTableCellEditor extends ContextSensitiveCellEditor {

    protected JTextArea _textArea = new JTextArea();
    protected JScrollPane _scrollPane = new JScrollPane(_textArea);

    public MultilineTableCellEditor() {
        setType(String.class);
        _textArea.setLineWrap(true);
        _textArea.setWrapStyleWord(true);
    }

    public JTextArea getTextArea() {
        return _textArea;
    }

    /**
     * Called each time the editor is shown, after the value is loaded.
     */
    protected void customizeTextArea() {
    }

    /**
     * The editor style of the table model's cell (0 when the model gives none).
     */
    public int getEditorStyle() {
        return 0;
    }

    public void setCellEditorValue(Object value) {
        _textArea.setText(value == null ? "" : value.toString());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        setCellEditorValue(value);
        customizeTextArea();
        return _scrollPane;
    }

    @Override
    public Object getCellEditorValue() {
        return _textArea.getText();
    }
}

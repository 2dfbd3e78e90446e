/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.QuickTableFilterField: a text field
 * whose text narrows a property table model to the rows whose name holds it. While the field is
 * empty it shows a hint. With the converters enabled, a row whose value as text holds it stays too.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

public class QuickTableFilterField extends JTextField {

    private final TableModel model;
    private String hintText;
    private boolean objectConverterManagerEnabled;

    public QuickTableFilterField(TableModel model) {
        super(20);
        this.model = model;
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                applyFilter();
            }
        });
    }

    private void applyFilter() {
        if (model instanceof PropertyTableModel) {
            ((PropertyTableModel<?>) model).setFilterText(getText());
        }
    }

    /**
     * The model as filtered by the field's text.
     */
    public TableModel getDisplayTableModel() {
        return model;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        setToolTipText(hintText);
        repaint();
    }

    public String getHintText() {
        return hintText;
    }

    public void setObjectConverterManagerEnabled(boolean enabled) {
        objectConverterManagerEnabled = enabled;
        if (model instanceof PropertyTableModel) {
            ((PropertyTableModel<?>) model).setMatchValues(enabled);
        }
    }

    public boolean isObjectConverterManagerEnabled() {
        return objectConverterManagerEnabled;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (getText().isEmpty() && hintText != null && !hasFocus()) {
            Insets in = getInsets();
            g.setColor(Color.GRAY);
            g.drawString(hintText, in.left + 2, in.top + g.getFontMetrics().getAscent());
        }
    }
}

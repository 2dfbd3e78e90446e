/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.ColorCellEditor: picks a colour from
 * a list of named colours drawn as swatches, or any colour through "More Colors..." (a colour
 * chooser).
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;

public class ColorCellEditor extends ContextSensitiveCellEditor {

    private static final Object MORE = "More Colors...";
    private static final Color[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
        Color.ORANGE, Color.CYAN, Color.MAGENTA, Color.PINK, Color.GRAY, Color.LIGHT_GRAY, Color.DARK_GRAY};

    private final JComboBox<Object> comboBox = new JComboBox<Object>();
    private boolean loading;

    public ColorCellEditor() {
        setType(Color.class);
        comboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel, boolean focus) {
                super.getListCellRendererComponent(list, value instanceof Color
                        ? String.format("#%06X", ((Color) value).getRGB() & 0xFFFFFF) : value, index, sel, focus);
                setIcon(value instanceof Color ? swatch((Color) value) : null);
                return this;
            }
        });
        comboBox.addActionListener(e -> {
            if (loading) {
                return;
            }
            if (comboBox.getSelectedItem() == MORE) {
                Color chosen = JColorChooser.showDialog(comboBox, "Choose a Color", null);
                if (chosen == null) {
                    cancelCellEditing();
                    return;
                }
                loading = true;
                comboBox.insertItemAt(chosen, 0);
                comboBox.setSelectedItem(chosen);
                loading = false;
            }
            stopCellEditing();
        });
    }

    static Icon swatch(final Color color) {
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(color);
                g.fillRect(x, y, 12, 12);
                g.setColor(Color.GRAY);
                g.drawRect(x, y, 12, 12);
            }

            @Override
            public int getIconWidth() {
                return 14;
            }

            @Override
            public int getIconHeight() {
                return 13;
            }
        };
    }

    public JComboBox<Object> getComboBox() {
        return comboBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        loading = true;
        comboBox.removeAllItems();
        if (value instanceof Color && !java.util.Arrays.asList(COLORS).contains(value)) {
            comboBox.addItem(value);
        }
        for (Color c : COLORS) {
            comboBox.addItem(c);
        }
        comboBox.addItem(MORE);
        comboBox.setSelectedItem(value);
        loading = false;
        return comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        Object item = comboBox.getSelectedItem();
        return item instanceof Color ? item : null;
    }
}

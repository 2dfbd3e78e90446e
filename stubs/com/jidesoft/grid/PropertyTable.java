/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.PropertyTable: shows a
 * PropertyTableModel as a tree of name and value rows. A click on a name opens or closes its
 * children; values are shown as text through their converters (colours as swatches, booleans as
 * check boxes) and edited by the editor that CellEditorManager holds for the property's value class
 * and editor context, given the property's converter context. An edit lasts while the columns are
 * resized.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import com.jidesoft.converter.ObjectConverterManager;

public class PropertyTable extends JideTable {

    private boolean alwaysRequestFocusForEditor = true;
    private final NameRenderer nameRenderer = new NameRenderer();
    private final ValueRenderer valueRenderer = new ValueRenderer();

    public PropertyTable() {
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                if (columnAtPoint(e.getPoint()) == 0 && getPropertyTableModel() != null) {
                    toggle(row);
                }
            }
        });
    }

    public PropertyTable(PropertyTableModel<?> model) {
        this();
        setModel(model);
    }

    public PropertyTableModel<?> getPropertyTableModel() {
        return getModel() instanceof PropertyTableModel ? (PropertyTableModel<?>) getModel() : null;
    }

    /**
     * Opens or closes the children of the property in the row.
     */
    public void toggle(int row) {
        Property p = getPropertyTableModel().getPropertyAt(row);
        if (p != null && p.hasChildren()) {
            p.setExpanded(!p.isExpanded());
        }
    }

    public void expandFirstLevel() {
        if (getPropertyTableModel() != null) {
            getPropertyTableModel().expandFirstLevel();
        }
    }

    public void setAlwaysRequestFocusForEditor(boolean value) {
        alwaysRequestFocusForEditor = value;
    }

    public boolean isAlwaysRequestFocusForEditor() {
        return alwaysRequestFocusForEditor;
    }

    @Override
    public boolean editCellAt(int row, int column, java.util.EventObject e) {
        boolean editing = super.editCellAt(row, column, e);
        if (editing && alwaysRequestFocusForEditor && getEditorComponent() != null) {
            getEditorComponent().requestFocusInWindow();
        }
        return editing;
    }

    /**
     * A change of the column widths keeps an edit going, its editor moved to the cell's new
     * place.
     */
    @Override
    public void columnMarginChanged(javax.swing.event.ChangeEvent e) {
        if (isEditing()) {
            getEditorComponent().setBounds(getCellRect(getEditingRow(), getEditingColumn(), false));
            resizeAndRepaint();
        } else {
            super.columnMarginChanged(e);
        }
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        PropertyTableModel<?> model = getPropertyTableModel();
        Property p = model == null ? null : model.getPropertyAt(row);
        if (p == null || column != 1) {
            return super.getCellEditor(row, column);
        }
        CellEditor editor = CellEditorManager.getEditor(p.getType(), p.getEditorContext());
        if (editor instanceof ContextSensitiveCellEditor) {
            ContextSensitiveCellEditor cs = (ContextSensitiveCellEditor) editor;
            if (cs.getType() == null) {
                cs.setType(p.getType());
            }
            cs.setConverterContext(model.getConverterContextAt(row, column));
            cs.setEditorContext(p.getEditorContext());
        }
        return editor instanceof TableCellEditor ? (TableCellEditor) editor : super.getCellEditor(row, column);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        return getPropertyTableModel() == null ? super.getCellRenderer(row, column) : column == 0 ? nameRenderer : valueRenderer;
    }

    /**
     * Draws a property's name indented by its depth, with a sign when it has children.
     */
    private static class NameRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            PropertyTableModel<?> model = ((PropertyTable) table).getPropertyTableModel();
            Property p = (Property) value;
            String sign = p != null && p.hasChildren() ? (p.isExpanded() ? "\u2212 " : "+ ") : "   ";
            super.getTableCellRendererComponent(table, p == null ? "" : sign + p.getName(), isSelected, hasFocus, row, column);
            setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 2 + 12 * Math.max(0, model.getLevelAt(row) - 1), 0, 0));
            boolean category = p instanceof PropertyTableModel.CategoryProperty;
            setFont(table.getFont().deriveFont(category ? Font.BOLD : Font.PLAIN));
            setToolTipText(p == null ? null : p.getDescription());
            return this;
        }
    }

    /**
     * Draws a value as its converted text, a colour as a swatch beside its code, and a boolean as a
     * check box; values of properties that cannot be edited are greyed.
     */
    private static class ValueRenderer extends DefaultTableCellRenderer {

        private final JCheckBox checkBox = new JCheckBox();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            PropertyTableModel<?> model = ((PropertyTable) table).getPropertyTableModel();
            Property p = model.getPropertyAt(row);
            JComponent c;
            if (value instanceof Boolean) {
                checkBox.setSelected((Boolean) value);
                checkBox.setHorizontalAlignment(JLabel.LEFT);
                c = checkBox;
            } else {
                String text = value == null ? "" : value instanceof Color ? String.format("#%06X", ((Color) value).getRGB() & 0xFFFFFF)
                        : ObjectConverterManager.toString(value, p == null ? value.getClass() : p.getType(), model.getConverterContextAt(row, column));
                super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
                setIcon(value instanceof Color ? ColorCellEditor.swatch((Color) value) : null);
                c = this;
            }
            c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            c.setEnabled(p != null && p.isEditable());
            return c;
        }
    }
}

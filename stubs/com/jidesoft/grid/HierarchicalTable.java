/*
 * Stand-in for the JIDE HierarchicalTable (a commercial JIDE package that no registry serves): a
 * table whose rows, when its model is a HierarchicalTableModel, expand into a child component
 * shown under the row across the table's width. A click on the expander at the left of the first
 * column expands or collapses the row. The child is made from the model's child value: a
 * component is shown itself, a table model as a table with its header, anything else as a label.
 * A change of the model's rows collapses them all. Cells are painted with the CellStyle of a
 * StyleModel, and editing starts after setClickCountToStart clicks.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class HierarchicalTable extends JideTable {

    private static final int EXPANDER_WIDTH = 16;

    /** Child components by view row; null while JTable's constructor sets the model. */
    private Map<Integer, Component> children = new HashMap<>();
    private int clickCountToStart = 1;

    public HierarchicalTable() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                Rectangle cell = getCellRect(row, 0, false);
                if (SwingUtilities.isLeftMouseButton(e) && row >= 0 && cell.contains(e.getPoint())
                        && e.getX() < cell.x + EXPANDER_WIDTH && convertColumnIndexToModel(columnAtPoint(e.getPoint())) == 0) {
                    if (isExpanded(row)) {
                        collapseRow(row);
                    } else {
                        expandRow(row);
                    }
                }
            }
        });
    }

    public boolean isExpanded(int row) {
        return children.containsKey(row);
    }

    public Component getChildComponentAt(int row) {
        return children.get(row);
    }

    public void expandRow(int row) {
        if (!(getModel() instanceof HierarchicalTableModel) || isExpanded(row)) {
            return;
        }
        HierarchicalTableModel model = (HierarchicalTableModel) getModel();
        int modelRow = convertRowIndexToModel(row);
        if (!model.isExpandable(modelRow)) {
            return;
        }
        Component child = createChildComponent(model.getChildValueAt(modelRow), row);
        if (child != null) {
            children.put(row, child);
            add(child);
            setRowHeight(row, getRowHeight() + child.getPreferredSize().height);
            layoutChildren();
        }
    }

    public void collapseRow(int row) {
        Component child = children.remove(row);
        if (child != null) {
            remove(child);
            setRowHeight(row, getRowHeight());
            layoutChildren();
        }
    }

    public void expandAllRows() {
        for (int row = 0; row < getRowCount(); row++) {
            expandRow(row);
        }
    }

    public void collapseAllRows() {
        for (Integer row : children.keySet().toArray(new Integer[0])) {
            collapseRow(row);
        }
    }

    /**
     * The component shown under the expanded row for the model's child value, or null for none.
     */
    protected Component createChildComponent(Object value, int row) {
        if (value instanceof Component) {
            return (Component) value;
        }
        if (value instanceof TableModel) {
            JTable table = new JTable((TableModel) value);
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(table.getTableHeader(), BorderLayout.NORTH);
            panel.add(table, BorderLayout.CENTER);
            return panel;
        }
        return value == null ? null : new JLabel(String.valueOf(value));
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (children != null) {
            collapseAllRows();
        }
        super.tableChanged(e);
    }

    /**
     * An expanded row's cells keep the default row height; its child fills the rest of the row.
     */
    @Override
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        Rectangle rect = super.getCellRect(row, column, includeSpacing);
        if (children != null && children.containsKey(row)) {
            rect.height = Math.min(rect.height, getRowHeight());
        }
        return rect;
    }

    @Override
    public void doLayout() {
        super.doLayout();
        layoutChildren();
    }

    private void layoutChildren() {
        for (Map.Entry<Integer, Component> child : children.entrySet()) {
            Rectangle row = super.getCellRect(child.getKey(), 0, true);
            child.getValue().setBounds(EXPANDER_WIDTH, row.y + getRowHeight(), getWidth() - EXPANDER_WIDTH, row.height - getRowHeight());
            child.getValue().validate();
        }
        repaint();
    }

    /**
     * Gives the first column its expander and the cell the model's CellStyle.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        TableModel model = getModel();
        int modelRow = convertRowIndexToModel(row);
        if (c instanceof DefaultTableCellRenderer) {
            boolean expander = convertColumnIndexToModel(column) == 0 && model instanceof HierarchicalTableModel
                    && ((HierarchicalTableModel) model).isExpandable(modelRow);
            ((JLabel) c).setIcon(expander ? UIManager.getIcon(isExpanded(row) ? "Tree.expandedIcon" : "Tree.collapsedIcon") : null);
        }
        if (model instanceof StyleModel && ((StyleModel) model).isCellStyleOn()) {
            CellStyle style = ((StyleModel) model).getCellStyleAt(modelRow, convertColumnIndexToModel(column));
            if (style != null && style.getBackground() != null && !isCellSelected(row, column)) {
                c.setBackground(style.getBackground());
            }
            if (style != null && style.getBorder() != null && c instanceof JComponent) {
                ((JComponent) c).setBorder(style.getBorder());
            }
        }
        return c;
    }

    public void setClickCountToStart(int count) {
        clickCountToStart = count;
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        if (e instanceof MouseEvent && ((MouseEvent) e).getClickCount() < clickCountToStart) {
            return false;
        }
        return super.editCellAt(row, column, e);
    }

    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        return configureEditorComponent(row, column, super.prepareEditor(editor, row, column));
    }

    /**
     * Sets up the editor component of the cell before editing starts; as given by default.
     */
    protected Component configureEditorComponent(int row, int column, Component component) {
        return component;
    }
}

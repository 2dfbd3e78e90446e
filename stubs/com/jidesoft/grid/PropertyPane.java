/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.PropertyPane: a property table in a
 * scroll pane, under a tool bar with buttons that open and close all rows and a line at the bottom
 * that shows the description of the selected property.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class PropertyPane extends JPanel {

    private final PropertyTable table;
    private final JLabel description = new JLabel(" ");

    public PropertyPane(final PropertyTable table) {
        super(new BorderLayout());
        this.table = table;
        JComponent bar = createToolBarComponent();
        JButton expand = new JButton("Expand All");
        expand.addActionListener(e -> {
            if (table.getPropertyTableModel() != null) {
                table.getPropertyTableModel().expandAll();
            }
        });
        JButton collapse = new JButton("Collapse All");
        collapse.addActionListener(e -> {
            if (table.getPropertyTableModel() != null) {
                table.getPropertyTableModel().collapseAll();
            }
        });
        bar.add(expand);
        bar.add(collapse);
        table.getSelectionModel().addListSelectionListener(e -> {
            Property p = table.getPropertyTableModel() == null ? null : table.getPropertyTableModel().getPropertyAt(table.getSelectedRow());
            description.setText(p == null || p.getDescription() == null ? " " : p.getDescription());
        });
        // the pane keeps its width whatever the rows and the description, so that an edit in
        // progress is not ended by the table being laid out again
        description.setPreferredSize(new java.awt.Dimension(0, description.getPreferredSize().height));
        add(bar, BorderLayout.NORTH);
        add(new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
        add(description, BorderLayout.SOUTH);
    }

    public PropertyTable getTable() {
        return table;
    }

    protected JComponent createToolBarComponent() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        return bar;
    }
}

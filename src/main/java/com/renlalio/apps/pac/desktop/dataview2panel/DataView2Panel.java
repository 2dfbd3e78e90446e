/*
 * The data view: a view window listing tags, each once, with the value the CPU holds for it while
 * the program is online (read through PlcMonitor). Its title names where the tags come from.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.common.model.tag.AdcAbstractTag;

import unnamed.AppContext;
import unnamed.ErrorLogger;
import unnamed.PlcMonitor;

public class DataView2Panel extends JPanel {

    private static DataView2Panel instance;

    private final List<DataViewRow> rows = new ArrayList<>();
    private final AbstractTableModel model = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Tag" : "Value";
        }

        @Override
        public Object getValueAt(int row, int column) {
            String name = rows.get(row).getProjTag().getTagName();
            String value = PlcMonitor.getValue(name);
            return column == 0 ? name : value == null ? "" : value;
        }
    };
    private JInternalFrame view;

    public static synchronized DataView2Panel getInstance() {
        if (instance == null) {
            instance = new DataView2Panel();
        }
        return instance;
    }

    private DataView2Panel() {
        super(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        PlcMonitor.addChangeListener(e -> {
            if (!rows.isEmpty()) {
                model.fireTableRowsUpdated(0, rows.size() - 1);
            }
        });
    }

    /**
     * Lists the tags, each once in the order given, has PlcMonitor read them, and shows the view
     * with the caption in its title.
     */
    public void showTags(Vector tags, String caption) {
        rows.clear();
        List<String> names = new ArrayList<>();
        for (Object tag : new LinkedHashSet<Object>(tags)) {
            rows.add(new DataViewRow((AdcAbstractTag) tag));
            names.add(((AdcAbstractTag) tag).getTagName());
        }
        model.fireTableDataChanged();
        PlcMonitor.watch(names);
        if (view == null || view.isClosed()) {
            view = AppContext.openView("Data View", () -> this);
        }
        view.setTitle("Data View - " + caption);
        try {
            view.setSelected(true);
        } catch (PropertyVetoException e) {
            ErrorLogger.log(e);
        }
    }
}

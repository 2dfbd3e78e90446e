/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.PropertyTableModel: shows a list of
 * properties as two columns (name and value), grouped under one row per category in the order the
 * categories first appear, with the children of expanded properties below them. A filter text
 * keeps only the properties whose name holds it, with their categories and parents.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

public class PropertyTableModel<T extends Property> extends AbstractTableModel {

    private List<T> originalProperties = new ArrayList<T>();
    private final Map<String, CategoryProperty> categories = new LinkedHashMap<String, CategoryProperty>();
    private final List<Property> rows = new ArrayList<Property>();
    private final List<Integer> levels = new ArrayList<Integer>();
    private String filterText = "";
    private boolean matchValues;

    public PropertyTableModel() {
    }

    public PropertyTableModel(List<T> properties) {
        setOriginalProperties(properties);
    }

    public void setOriginalProperties(List<T> properties) {
        originalProperties = new ArrayList<T>(properties);
        Map<String, CategoryProperty> old = new LinkedHashMap<String, CategoryProperty>(categories);
        categories.clear();
        for (T p : originalProperties) {
            String name = p.getCategory() == null ? "Other" : p.getCategory();
            if (!categories.containsKey(name)) {
                CategoryProperty category = old.containsKey(name) ? old.get(name) : new CategoryProperty(name);
                category.tableModel = this;
                categories.put(name, category);
            }
            p.tableModel = this;
        }
        refresh();
    }

    public List<T> getOriginalProperties() {
        return originalProperties;
    }

    /**
     * The properties given to the model; with all, their children too, each after its parent.
     */
    @SuppressWarnings("unchecked")
    public List<T> getOriginalProperties(boolean all) {
        if (!all) {
            return getOriginalProperties();
        }
        List<T> result = new ArrayList<T>();
        for (T p : originalProperties) {
            result.add(p);
            addDescendants(p, (List<Property>) result);
        }
        return result;
    }

    private static void addDescendants(Property p, List<Property> result) {
        for (Property child : p.getChildren()) {
            result.add(child);
            addDescendants(child, result);
        }
    }

    /**
     * The property of that full name among all properties and their children.
     */
    @SuppressWarnings("unchecked")
    public T getProperty(String fullName) {
        for (Property p : getOriginalProperties(true)) {
            if (p.getFullName().equals(fullName)) {
                return (T) p;
            }
        }
        return null;
    }

    public Property getPropertyAt(int row) {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    /**
     * The depth of the row: 0 for a category, 1 for its properties, 2 for their children.
     */
    public int getLevelAt(int row) {
        return levels.get(row);
    }

    public void setFilterText(String text) {
        filterText = text == null ? "" : text.trim().toLowerCase();
        refresh();
    }

    /**
     * Whether the filter also keeps properties whose value, as text, holds the filter text.
     */
    public void setMatchValues(boolean matchValues) {
        this.matchValues = matchValues;
    }

    public String getFilterText() {
        return filterText;
    }

    public void expandFirstLevel() {
        for (CategoryProperty category : categories.values()) {
            category.expanded = true;
        }
        refresh();
    }

    public void expandAll() {
        for (CategoryProperty category : categories.values()) {
            category.expanded = true;
        }
        for (Property p : getOriginalProperties(true)) {
            if (p.hasChildren()) {
                p.setExpanded(true);
            }
        }
        refresh();
    }

    public void collapseAll() {
        for (CategoryProperty category : categories.values()) {
            category.expanded = false;
        }
        for (Property p : getOriginalProperties(true)) {
            p.setExpanded(false);
        }
        refresh();
    }

    /**
     * Lays the rows out again from the properties, their expansion and the filter.
     */
    public void refresh() {
        rows.clear();
        levels.clear();
        for (CategoryProperty category : categories.values()) {
            List<Property> members = new ArrayList<Property>();
            for (T p : originalProperties) {
                String name = p.getCategory() == null ? "Other" : p.getCategory();
                if (categories.get(name) == category && matches(p)) {
                    members.add(p);
                }
            }
            if (members.isEmpty()) {
                continue;
            }
            addRow(category, 0);
            if (category.isExpanded() || !filterText.isEmpty()) {
                for (Property p : members) {
                    addTree(p, 1);
                }
            }
        }
        fireTableDataChanged();
    }

    private void addTree(Property p, int level) {
        addRow(p, level);
        if (p.isExpanded() || !filterText.isEmpty()) {
            for (Property child : p.getChildren()) {
                if (matches(child)) {
                    addTree(child, level + 1);
                }
            }
        }
    }

    private void addRow(Property p, int level) {
        rows.add(p);
        levels.add(level);
    }

    private boolean matches(Property p) {
        if (filterText.isEmpty() || String.valueOf(p.getName()).toLowerCase().contains(filterText)) {
            return true;
        }
        if (matchValues && p.getValue() != null
                && String.valueOf(ObjectConverterManager.toString(p.getValue(), p.getType(), p.getConverterContext())).toLowerCase().contains(filterText)) {
            return true;
        }
        for (Property child : p.getChildren()) {
            if (matches(child)) {
                return true;
            }
        }
        return false;
    }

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
        return column == 0 ? "Property" : "Value";
    }

    @Override
    public Object getValueAt(int row, int column) {
        Property p = getPropertyAt(row);
        if (p == null) {
            return null;
        }
        return column == 0 ? p : p instanceof CategoryProperty ? null : p.getValue();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        Property p = getPropertyAt(row);
        return column == 1 && p != null && !(p instanceof CategoryProperty) && p.isEditable();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (isCellEditable(row, column)) {
            getPropertyAt(row).setValue(value);
            refresh();
        }
    }

    public ConverterContext getConverterContextAt(int row, int column) {
        Property p = getPropertyAt(row);
        return p == null ? null : p.getConverterContext();
    }

    public EditorContext getEditorContextAt(int row, int column) {
        Property p = getPropertyAt(row);
        return p == null ? null : p.getEditorContext();
    }

    /**
     * The heading row of a category; it holds no value.
     */
    static class CategoryProperty extends Property {

        private boolean expanded;

        CategoryProperty(String name) {
            super(name, name, String.class, name);
            setEditable(false);
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
            if (tableModel != null) {
                tableModel.refresh();
            }
        }

        @Override
        public boolean hasChildren() {
            return true;
        }

        @Override
        public Object getValue() {
            return null;
        }

        @Override
        public void setValue(Object value) {
        }
    }
}

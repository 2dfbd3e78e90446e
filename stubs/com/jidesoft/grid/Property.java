/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.Property: one row of a property
 * table, with its name, description, value class, category, the editor and converter contexts that
 * choose how its value is edited and shown, and the child properties shown below it while it is
 * expanded. Subclasses read and write the value.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import com.jidesoft.converter.ConverterContext;

public abstract class Property implements Expandable {

    private String name;
    private String description;
    private Class<?> type = String.class;
    private String category;
    private EditorContext editorContext;
    private ConverterContext converterContext;
    private boolean editable = true;
    private boolean expanded;
    private boolean required;
    private boolean expert;
    private Expandable parent;
    private final List<Property> children = new ArrayList<Property>();
    /** The model showing this property, when it is one of the model's own rows. */
    PropertyTableModel<?> tableModel;

    protected Property() {
        this("", "", String.class, null);
    }

    protected Property(String name, String description, Class<?> type, String category) {
        this.name = name;
        this.description = description;
        this.type = type;
        this.category = category;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name with the names of the parents before it, joined by dots.
     */
    public String getFullName() {
        return parent instanceof Property ? ((Property) parent).getFullName() + "." + name : name;
    }

    public String getDescription() {
        return description;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isExpert() {
        return expert;
    }

    public void setExpert(boolean expert) {
        this.expert = expert;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        refresh();
    }

    @Override
    public List<Property> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * Inserts the properties at the index and makes this their parent.
     */
    public void addChildren(int index, List<? extends Property> properties) {
        for (Property p : properties) {
            p.setParent(this);
        }
        children.addAll(index, properties);
        refresh();
    }

    public void removeAllChildren() {
        children.clear();
        refresh();
    }

    @Override
    public Expandable getParent() {
        return parent;
    }

    @Override
    public void setParent(Expandable parent) {
        this.parent = parent;
    }

    /**
     * Tells the table that the value in the column changed.
     */
    public void cellUpdated(int column) {
        refresh();
    }

    PropertyTableModel<?> getTableModel() {
        return tableModel != null ? tableModel : parent instanceof Property ? ((Property) parent).getTableModel() : null;
    }

    private void refresh() {
        PropertyTableModel<?> model = getTableModel();
        if (model != null) {
            model.refresh();
        }
    }

    @Override
    public String toString() {
        return name;
    }
}

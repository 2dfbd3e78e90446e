/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.ContextSensitiveCellEditor: a table
 * cell editor that the property table tells the value class and the converter context of the cell
 * it edits before it is shown.
 */
package com.jidesoft.grid;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;

public abstract class ContextSensitiveCellEditor extends AbstractCellEditor implements TableCellEditor {

    private Class<?> type;
    private ConverterContext converterContext;
    private EditorContext editorContext;
    private ObjectConverter converter;

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    public ObjectConverter getConverter() {
        return converter != null ? converter : ObjectConverterManager.getConverter(type == null ? String.class : type, converterContext);
    }

    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    /**
     * The value shown as text through the converter.
     */
    protected String toText(Object value) {
        if (value == null) {
            return "";
        }
        ObjectConverter c = getConverter();
        return c != null ? c.toString(value, converterContext) : value.toString();
    }

    /**
     * The text read back into a value of the editor's class; text that does not convert gives
     * null.
     */
    protected Object fromText(String text) {
        if (type == null || type == String.class || type == Object.class) {
            return text;
        }
        ObjectConverter c = getConverter();
        return c == null ? text : c.fromString(text, converterContext);
    }
}

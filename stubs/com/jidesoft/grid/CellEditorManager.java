/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.CellEditorManager: the registry of
 * cell editor factories by value class and editor context. A lookup falls back from the context to
 * the class's default editor, then to the editors of its superclasses.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

import com.jidesoft.converter.EnumConverter;

public class CellEditorManager {

    private static final Map<Class<?>, Map<String, CellEditorFactory>> factories = new HashMap<Class<?>, Map<String, CellEditorFactory>>();

    private CellEditorManager() {
    }

    public static synchronized void registerEditor(Class<?> type, CellEditorFactory factory, EditorContext context) {
        factories.computeIfAbsent(type, t -> new HashMap<String, CellEditorFactory>())
                .put(context == null ? "" : context.getName(), factory);
    }

    public static void registerEditor(Class<?> type, CellEditorFactory factory) {
        registerEditor(type, factory, EditorContext.DEFAULT_CONTEXT);
    }

    /**
     * The default editors: text for strings and numbers, a check box for booleans, a chooser for
     * colours and a list of the constants for enums.
     */
    public static void initDefaultEditor() {
        registerEditor(Object.class, () -> new TextFieldCellEditor(String.class));
        registerEditor(String.class, () -> new TextFieldCellEditor(String.class));
        registerEditor(Integer.class, () -> new TextFieldCellEditor(Integer.class));
        registerEditor(Double.class, () -> new DoubleCellEditor());
        registerEditor(Boolean.class, () -> new BooleanCheckBoxCellEditor());
        registerEditor(Color.class, () -> new ColorCellEditor());
        registerEditor(String[].class, () -> new CheckBoxListComboBoxCellEditor());
    }

    /**
     * A new editor for values of the class in the context, or null when none is registered.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized CellEditor getEditor(Class<?> type, EditorContext context) {
        if (factories.isEmpty()) {
            initDefaultEditor();
        }
        String name = context == null ? "" : context.getName();
        Map<String, CellEditorFactory> byContext = factories.get(type);
        if (byContext != null && byContext.containsKey(name)) {
            return byContext.get(name).create();
        }
        if (type != null && type.isEnum()) {
            return new EnumCellEditor(new EnumConverter((Class<? extends Enum>) type));
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Map<String, CellEditorFactory> defaults = factories.get(c);
            if (defaults != null && defaults.containsKey("")) {
                return defaults.get("").create();
            }
        }
        return null;
    }
}

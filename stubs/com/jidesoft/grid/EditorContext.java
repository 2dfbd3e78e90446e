/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.EditorContext: the name under which
 * a cell editor is registered for a value class, so that a property asking for that name gets that
 * editor.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

public class EditorContext extends AbstractContext {

    public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    public EditorContext(String name) {
        super(name);
    }

    public EditorContext(String name, Object userObject) {
        super(name, userObject);
    }
}

/*
 * An undoable change of the project: performEdit makes it and tells whether anything changed;
 * undo and redo take it back and make it again.
 */
package unnamed;

import javax.swing.undo.AbstractUndoableEdit;

public class ProjectEdit extends AbstractUndoableEdit {

    private final String name;
    private final Runnable redo;
    private final Runnable undo;
    private final boolean changes;

    public ProjectEdit(String name, Runnable redo, Runnable undo, boolean changes) {
        this.name = name;
        this.redo = redo;
        this.undo = undo;
        this.changes = changes;
    }

    public boolean performEdit() {
        redo.run();
        return changes;
    }

    @Override
    public void undo() {
        super.undo();
        undo.run();
    }

    @Override
    public void redo() {
        super.redo();
        redo.run();
    }

    @Override
    public String getPresentationName() {
        return name;
    }
}

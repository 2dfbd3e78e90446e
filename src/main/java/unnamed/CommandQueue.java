/*
 * The queue of undoable edits behind Edit > Undo and Redo. Edits between beginBatch and endBatch
 * form one step; cancelUpdate undoes and drops the open batch.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class CommandQueue {

    private static final UndoManager history = new UndoManager();
    private static final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static CompoundEdit batch;
    private static int depth;

    static {
        history.setLimit(200);
    }

    private CommandQueue() {
    }

    public static synchronized void beginBatch() {
        if (depth++ == 0) {
            batch = new CompoundEdit();
        }
    }

    public static synchronized void endBatch() {
        if (depth > 0 && --depth == 0) {
            CompoundEdit done = batch;
            batch = null;
            done.end();
            if (done.canUndo()) {
                history.addEdit(done);
            }
            fireChanged();
        }
    }

    /**
     * Undoes the edits of the open batch and closes it.
     */
    public static synchronized void cancelUpdate() {
        if (depth > 0) {
            CompoundEdit done = batch;
            batch = null;
            depth = 0;
            done.end();
            if (done.canUndo()) {
                done.undo();
            }
            fireChanged();
        }
    }

    /**
     * Queues an edit whose change has been made; inside a batch it joins the batch.
     */
    public static synchronized void execute(UndoableEdit edit) {
        if (batch != null) {
            batch.addEdit(edit);
        } else {
            history.addEdit(edit);
            fireChanged();
        }
    }

    /**
     * Runs redo now and queues the pair as one edit.
     */
    public static void perform(final Runnable redo, final Runnable undo) {
        redo.run();
        execute(new AbstractUndoableEdit() {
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
        });
    }

    public static synchronized boolean canUndo() {
        return batch == null && history.canUndo();
    }

    public static synchronized boolean canRedo() {
        return batch == null && history.canRedo();
    }

    public static synchronized void undo() {
        if (canUndo()) {
            history.undo();
            fireChanged();
        }
    }

    public static synchronized void redo() {
        if (canRedo()) {
            history.redo();
            fireChanged();
        }
    }

    public static void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private static void fireChanged() {
        ChangeEvent ev = new ChangeEvent(CommandQueue.class);
        for (ChangeListener l : listeners) {
            l.stateChanged(ev);
        }
    }
}

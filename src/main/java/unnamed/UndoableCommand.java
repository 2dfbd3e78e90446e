/*
 * An undoable change made of two actions: the change is made when the command is made, undo runs
 * the undo action, redo the change again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

public class UndoableCommand extends AbstractUndoableEdit {

    private final Runnable doAction;
    private final Runnable undoAction;
    private final Object source;
    private final List<?> targets;

    /**
     * @param source what is changed (its name is the command's)
     * @param targets the objects changed
     */
    public UndoableCommand(Runnable doAction, Runnable undoAction, Object source, List<?> targets) {
        this.doAction = doAction;
        this.undoAction = undoAction;
        this.source = source;
        this.targets = new ArrayList<Object>(targets);
        doAction.run();
    }

    public List<?> getTargets() {
        return targets;
    }

    @Override
    public void undo() {
        super.undo();
        undoAction.run();
    }

    @Override
    public void redo() {
        super.redo();
        doAction.run();
    }

    @Override
    public String getPresentationName() {
        return String.valueOf(source);
    }
}

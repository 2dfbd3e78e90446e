/*
 * Groups the edits made between begin and commit into one step of Edit > Undo; rollback takes
 * back the edits made since begin instead. Commit or rollback without an open transaction does
 * nothing.
 */
package unnamed;

import javax.swing.undo.UndoableEdit;

public class EditTransaction {

    private EditTransaction() {
    }

    public static void begin(String name) {
        CommandQueue.beginBatch();
    }

    public static void add(UndoableEdit edit) {
        CommandQueue.execute(edit);
    }

    public static void commit() {
        CommandQueue.endBatch();
    }

    public static void rollback() {
        CommandQueue.cancelUpdate();
    }
}

/*
 * The edit commands the editors send through CommandDispatcher.
 */
package unnamed;

public class EditCommands {

    private EditCommands() {
    }

    /**
     * The cells a ladder editor selected: rows r0 to r1 and columns c0 to c1 (c0 -1 for whole
     * rows) of the program of its source task.
     */
    public static class SelectionCommand extends ViewEvents.ViewEvent<Object> {

        private final int firstRow;
        private final int lastRow;
        private final int firstColumn;
        private final int lastColumn;

        public SelectionCommand(Object source, int firstRow, int lastRow, int firstColumn, int lastColumn) {
            super(source);
            this.firstRow = firstRow;
            this.lastRow = lastRow;
            this.firstColumn = firstColumn;
            this.lastColumn = lastColumn;
        }

        public int getFirstRow() {
            return firstRow;
        }

        public int getLastRow() {
            return lastRow;
        }

        public int getFirstColumn() {
            return firstColumn;
        }

        public int getLastColumn() {
            return lastColumn;
        }
    }
}

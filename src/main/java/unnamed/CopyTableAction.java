/*
 * Copies the whole table to the system clipboard as tab-separated text: a header line of column
 * names prefixed with "## ", then one line per row that starts with a newline. Null cells become
 * empty strings, and no newline follows the last row.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;

class CopyTableAction extends AbstractAction {
    final TableCopyMouseListener listener;

    CopyTableAction(TableCopyMouseListener mouseListener, String label) {
        super(label);
        listener = mouseListener;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int colCount = listener.table.getColumnCount(), rowCount = listener.table.getRowCount();
        // Example: columns A and B with one row (x, null) produce "## A", a tab and "B", then a
        // newline, "x" and a trailing tab.
        String text =
                IntStream.
                        range(0, colCount).
                        mapToObj(col -> listener.table.getColumnName(col)).
                        collect(Collectors.joining("\t", "## ", "")) +
                IntStream.
                        range(0, rowCount).
                        mapToObj(row -> IntStream.
                                range(0, colCount).
                                mapToObj(col -> listener.table.getValueAt(row, col)).
                                map(value -> value != null ? value.toString() : "").
                                collect(Collectors.joining("\t", "\n", "")) ).
                        collect(Collectors.joining());
        Toolkit.getDefaultToolkit().getSystemClipboard().
                setContents(new StringSelection(text), null);
    }
}

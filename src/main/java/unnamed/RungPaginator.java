/*
 * What a rung printer tells its RungRenderer about the row being printed: where each column
 * starts, and the widths of the three parts of each column (the left wire stub, the instruction
 * box and the right wire stub; a column without a box has all its width in the first part).
 */
package unnamed;

public interface RungPaginator {

    /**
     * The x of the left edge of the column in the row being printed.
     */
    int getElementPosition(int column);

    int[] getFirstWidths();

    int[] getSecondWidths();

    int[] getThirdWidths();
}

/*
 * One printed piece of a task's rungs: the rungs from the first to the last, seen through a
 * window of their full layout. Across, the window runs over the columns laid side by side (a
 * strip of the paged layout, a segment of the wrapped one); a column pair wider than the page is
 * shown over several windows, each taking on where the one before ended. Down, the window starts
 * some way into the first rung, so a rung (paged) or a rung block (wrapped) taller than a page goes
 * on in the next piece. The piece paints itself through the renderer, whose paginator answers
 * with this piece's column positions and widths. A spacer piece only takes up height.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;

import com.renlalio.common.model.rll.Rung;
import com.renlalio.common.model.rll.RungElement;

public class PrintRow {

    private RungRenderer renderer;
    private List<Rung> rungs;
    private boolean spacer;
    private int firstRung;
    private int lastRung;
    private int firstColumn;
    private int lastColumn;
    /**
     * The column a wrapped segment starts at.
     */
    private int segmentStart;
    /**
     * The left edge of each column in the full layout, and the layout's width last.
     */
    private int[] columnX;
    private int x0;
    private int x1;
    /**
     * How far into the content (the task comment, then the rungs) the window starts.
     */
    private int yOffset;
    private int visibleHeight;
    /**
     * Where in its only rung a paged piece that was cut at the page's foot ends; -1 when not cut.
     */
    private int cutAt = -1;
    private Dimension commentSize;
    private Dimension[] rungSizes;
    private int[] rungAscents;
    private int[] rungDescents;
    private int[] rungTotals;
    private int leftIndent;
    private int topIndent;
    /**
     * The first piece of a wrapped segment; the pieces that go on with it on the next pages point
     * to it.
     */
    private PrintRow root = this;
    private final Dimension size = new Dimension();
    private int[] firstWidths;
    private int[] secondWidths;
    private int[] thirdWidths;

    /**
     * A strip of a band of the paged layout. The band ends at the last rung; it starts after the
     * band above (in the rung the band above was cut in, where it was cut). The strip ends in the
     * last column and starts where the strip before it ended. A band of one rung taller than the
     * page less a line is cut there.
     */
    public PrintRow(RungRenderer renderer, List<Rung> rungs, int lastRung, int lastColumn, PrintRow prevBandRow, PrintRow prevStripRow, Dimension commentSize, int[] columnWidths, Dimension[] rungSizes, int[] rungAscents, int[] rungDescents, long[] rungOffsets, int padding, int lineHeight, Dimension printableArea) {
        this(renderer, rungs, 0, lastRung, lastColumn, commentSize, columnWidths, null, rungSizes, rungAscents, rungDescents);
        if (prevBandRow != null) {
            firstRung = prevBandRow.cutAt >= 0 ? prevBandRow.lastRung : prevBandRow.lastRung + 1;
            yOffset = Math.max(prevBandRow.cutAt, 0);
        }
        int content = contentHeight() - yOffset;
        int available = printableArea.height - lineHeight;
        if (firstRung == lastRung && content > available) {
            cutAt = yOffset + available;
            content = available;
        }
        x0 = prevStripRow == null ? 0 : prevStripRow.x1;
        x1 = Math.min(columnX[lastColumn + 1], x0 + printableArea.width - padding);
        setWindow(content);
    }

    /**
     * A segment of a rung block of the wrapped layout, from the start to the end column; when the
     * block's segment before started at the same column, this one takes on where that one ended.
     * With a last print row it is a piece that goes on with that segment on a new page: it shows
     * what did not fit on the pages before, by the printer's used height, and takes no top indent.
     */
    public PrintRow(RungRenderer renderer, List<Rung> rungs, int firstRung, int lastRung, int startColumn, int endColumn, PrintRow lastPrintRow, PrintRow prevPageRow, Dimension commentSize, int[] columnWidths, int[] rungTotals, Dimension[] rungSizes, int[] rungAscents, int[] rungDescents, long[] rungOffsets, int padding, int leftIndent, int topIndent, Dimension printableArea) {
        this(renderer, rungs, firstRung, lastRung, endColumn, commentSize, columnWidths, rungTotals, rungSizes, rungAscents, rungDescents);
        segmentStart = startColumn;
        x0 = prevPageRow != null && prevPageRow.segmentStart == startColumn ? prevPageRow.x1 : columnX[startColumn];
        x1 = Math.min(columnX[endColumn + 1], x0 + printableArea.width - padding);
        this.leftIndent = leftIndent;
        this.topIndent = topIndent;
        int content = contentHeight();
        if (lastPrintRow != null) {
            root = lastPrintRow.root;
            int used = ((WrappedRungPrinter) renderer.getPaginator()).getUsedHeight();
            int offset = root.getHeight() + printableArea.height - used;
            yOffset = offset - root.topIndent;
            content = Math.min(printableArea.height, root.getHeight() - offset);
            this.leftIndent = root.leftIndent;
            this.topIndent = 0;
        }
        setWindow(content);
    }

    /**
     * A spacer of the height below the last rung.
     */
    public PrintRow(int lastRung, int height) {
        spacer = true;
        firstRung = lastRung;
        this.lastRung = lastRung;
        size.setSize(0, height);
    }

    private PrintRow(RungRenderer renderer, List<Rung> rungs, int firstRung, int lastRung, int lastColumn, Dimension commentSize, int[] columnWidths, int[] rungTotals, Dimension[] rungSizes, int[] rungAscents, int[] rungDescents) {
        this.renderer = renderer;
        this.rungs = rungs;
        this.firstRung = firstRung;
        this.lastRung = lastRung;
        this.lastColumn = lastColumn;
        this.commentSize = new Dimension(commentSize);
        this.rungTotals = rungTotals;
        this.rungSizes = rungSizes;
        this.rungAscents = rungAscents;
        this.rungDescents = rungDescents;
        int n = columnWidths.length;
        columnX = new int[n + 1];
        firstWidths = new int[n];
        secondWidths = new int[n];
        thirdWidths = new int[n];
        int stub = renderer.getStubWidth();
        for (int c = 0; c < n; c++) {
            int w = columnWidths[c];
            columnX[c + 1] = columnX[c] + w;
            boolean box = c % 2 == 1 && c < n - 1 && w > 2 * stub;
            firstWidths[c] = box ? stub : w;
            secondWidths[c] = box ? w - 2 * stub : 0;
            thirdWidths[c] = box ? stub : 0;
        }
    }

    private void setWindow(int content) {
        visibleHeight = content;
        firstColumn = 0;
        while (firstColumn < lastColumn && columnX[firstColumn + 1] <= x0) {
            firstColumn++;
        }
        setIndents(leftIndent, topIndent, null);
    }

    private int rungHeight(int r) {
        return rungSizes[r].height + rungAscents[r] + total(r);
    }

    private int total(int r) {
        return rungTotals == null ? 0 : rungTotals[r];
    }

    private int contentHeight() {
        int height = firstRung == 0 ? commentSize.height : 0;
        for (int r = firstRung; r <= lastRung; r++) {
            height += rungHeight(r);
        }
        return height;
    }

    public void paint() {
        if (spacer) {
            return;
        }
        Graphics2D g = renderer.getGraphics();
        Graphics2D clip = (Graphics2D) g.create();
        clip.clipRect(leftIndent, topIndent, x1 - x0, visibleHeight);
        clip.setColor(Color.BLACK);
        renderer.setGraphics(clip);
        int y = topIndent - yOffset;
        if (firstRung == 0 && commentSize.height > 0) {
            renderer.paintTaskComment(leftIndent - x0, y, commentSize.width);
            y += commentSize.height;
        }
        for (int r = firstRung; r <= lastRung; r++) {
            int h = rungHeight(r);
            if (y + h > topIndent && y < topIndent + visibleHeight) {
                renderer.paintRung(r, firstColumn, lastColumn, y, rungSizes[r], h - rungSizes[r].height, rungDescents[r] + total(r));
            }
            y += h;
        }
        renderer.setGraphics(g);
        clip.dispose();
    }

    /**
     * Whether the piece shows nothing but wires: no rung number, comment or instruction.
     */
    public boolean isEmpty() {
        if (spacer) {
            return false;
        }
        if (x1 <= x0 || visibleHeight <= 0) {
            return true;
        }
        if (x0 < columnX[1] || firstRung == 0 && commentSize.height > 0 && renderer.getContext().isPrintTaskComment() && renderer.getCommentWidth(-1, commentSize.width) > x0) {
            return false;
        }
        for (int r = firstRung; r <= lastRung; r++) {
            if (rungSizes[r].width > 0 && columnX[1] + renderer.getCommentWidth(r, rungSizes[r].width) > x0) {
                return false;
            }
            for (RungElement e : rungs.get(r).getElements()) {
                int c = e.getColumn();
                if (c <= lastColumn && columnX[c] < x1 && columnX[c + 1] > x0) {
                    return false;
                }
            }
        }
        return true;
    }

    public int getElementPosition(int column) {
        return leftIndent + columnX[column] - x0;
    }

    public int[] getFirstWidths() {
        return firstWidths;
    }

    public int[] getSecondWidths() {
        return secondWidths;
    }

    public int[] getThirdWidths() {
        return thirdWidths;
    }

    public int getFirstRung() {
        return firstRung;
    }

    public int getLastRung() {
        return lastRung;
    }

    public int getFirstColumn() {
        return firstColumn;
    }

    public int getLastColumn() {
        return lastColumn;
    }

    public Dimension getSize() {
        return size;
    }

    public int getHeight() {
        return size.height;
    }

    public void setIndents(int leftIndent, int topIndent, Dimension printableArea) {
        this.leftIndent = leftIndent;
        this.topIndent = topIndent;
        size.setSize(leftIndent + x1 - x0, topIndent + visibleHeight);
    }

    /**
     * Whether a segment of the rung's block ending at the column goes on from this piece.
     */
    public boolean isContinuedAt(int rung, int column) {
        return !spacer && firstRung == rung && lastColumn <= column;
    }
}

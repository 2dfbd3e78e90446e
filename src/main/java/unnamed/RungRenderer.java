/*
 * Draws a task's rungs for printing, cell by cell: the rung number and the left rail in column 0,
 * an instruction box with its name and operands between two wire stubs in an odd column, a wire
 * in an empty cell, and a wire into the right rail in the last column; above a rung its comment,
 * and above the first rung the task comment. For the printers it measures each cell: the width it
 * needs and its height, with the part of that height below the rung's wire. While painting it asks
 * its RungPaginator where each column of the printed row starts and how wide its parts are.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.Rung;

public class RungRenderer {

    private final TaskProgramView programView;
    private final PrintContext context;
    private final RungPaginator paginator;
    private Graphics2D graphics;
    private Font font;
    private int lastColumn;

    public RungRenderer(TaskProgramView programView, PrintContext context, RungPaginator paginator) {
        this.programView = programView;
        this.context = context;
        this.paginator = paginator;
    }

    public void setGraphics(Graphics2D graphics) {
        this.graphics = graphics;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public TaskProgramView getProgramView() {
        return programView;
    }

    public PrintContext getContext() {
        return context;
    }

    public RungPaginator getPaginator() {
        return paginator;
    }

    /**
     * Takes the font and the program's last column as they are now, for a new layout.
     */
    public void beginLayout() {
        font = scaled(context.getFont());
        lastColumn = 0;
        for (Rung r : program().getRungs()) {
            lastColumn = Math.max(lastColumn, r.getLastProgrammedElementPosition() + 1);
        }
    }

    /**
     * Goes on with the layout measured before (or measures one when there is none).
     */
    public void reuseLayout() {
        if (font == null) {
            beginLayout();
        }
    }

    /**
     * The width of a wire stub on each side of an instruction box.
     */
    public int getStubWidth() {
        return scaled(8);
    }

    public int getColumnWidth(int rung, int col) {
        FontMetrics fm = graphics.getFontMetrics(font);
        if (col == 0) {
            return fm.stringWidth("0000") + 2 * scaled(4);
        }
        if (col == lastColumn) {
            return getStubWidth() + scaled(4);
        }
        if (col % 2 == 0) {
            return scaled(6);
        }
        AdcInstruction inst = instruction(rung, col);
        if (inst instanceof AdcInst_NULL) {
            return 0;
        }
        int text = scaled(24);
        for (String line : lines(inst)) {
            text = Math.max(text, fm.stringWidth(line));
        }
        return 2 * getStubWidth() + 2 * scaled(4) + (inst == null ? 0 : text);
    }

    /**
     * The height of the cell and the part of it below the rung's wire.
     */
    public int[] getCellExtent(int rung, int col, int width) {
        int fh = graphics.getFontMetrics(font).getHeight();
        AdcInstruction inst = col % 2 == 1 && col != lastColumn ? instruction(rung, col) : null;
        if (inst == null || inst instanceof AdcInst_NULL) {
            int total = fh + 2 * scaled(4);
            return new int[]{total, total / 2};
        }
        int total = 2 * scaled(4) + boxHeight(inst);
        return new int[]{total, total - scaled(4) - wireOffset()};
    }

    public void paintTaskComment(int x, int y, int width) {
        if (context.isPrintTaskComment()) {
            paintText(((AdcTask) programView.getProgramSource()).getComment(), scaled(context.getTaskCommentStyle().font), x, y, width);
        }
    }

    /**
     * Paints the rung of the index with its top at y: its comment when the comment size has a
     * width, then its cells from the first to the last column around its wire. The cells are
     * height high and descent of it lies below the wire.
     */
    public void paintRung(int index, int firstColumn, int lastColumn, int y, Dimension commentSize, int height, int descent) {
        Rung rung = program().getRung(index);
        if (commentSize.width > 0 && rung.getComment() != null) {
            paintText(rung.getComment(), scaled(context.getRungCommentStyle().font), paginator.getElementPosition(1), y + scaled(8), commentSize.width);
        }
        int top = y + commentSize.height;
        int bottom = top + height;
        int wire = bottom - descent;
        int[] left = paginator.getFirstWidths();
        int[] box = paginator.getSecondWidths();
        int[] right = paginator.getThirdWidths();
        graphics.setFont(font);
        FontMetrics fm = graphics.getFontMetrics();
        for (int c = firstColumn; c <= lastColumn; c++) {
            int x = paginator.getElementPosition(c);
            int w = left[c] + box[c] + right[c];
            AdcInstruction inst = c % 2 == 1 ? rung.getInstruction(c) : null;
            if (c == 0) {
                if (rung.getSubRungNumber() == 0) {
                    graphics.drawString(String.valueOf(rung.getRungNumber() + 1), x + scaled(4), wire + (fm.getAscent() - fm.getDescent()) / 2);
                }
                graphics.drawLine(x + w - 1, top, x + w - 1, bottom);
            } else if (c == this.lastColumn) {
                graphics.drawLine(x, wire, x + w - 1, wire);
                graphics.drawLine(x + w - 1, top, x + w - 1, bottom);
            } else if (inst == null || box[c] == 0) {
                graphics.drawLine(x, wire, x + w, wire);
            } else {
                graphics.drawLine(x, wire, x + left[c], wire);
                graphics.drawLine(x + left[c] + box[c], wire, x + w, wire);
                paintBox(index, c, inst, x + left[c], box[c], top, wire, bottom);
            }
        }
    }

    /**
     * An instruction's box: on its own row its top, name and operands, then on each row it spans
     * its sides, and on its last row its bottom.
     */
    private void paintBox(int index, int col, AdcInstruction inst, int x, int w, int rowTop, int wire, int bottom) {
        int position = inst instanceof AdcInst_NULL ? ((AdcInst_NULL) inst).getPosition() : 0;
        AdcInstruction owner = instruction(index - position, col);
        int[] placements = owner == null ? new int[]{1} : owner.getRungPlacements();
        boolean last = position == placements[placements.length - 1] - 1;
        int top = position == 0 ? wire - wireOffset() : rowTop;
        int end = last ? (position == 0 ? top + boxHeight(inst) : bottom - scaled(4)) : bottom;
        graphics.drawLine(x, top, x, end);
        graphics.drawLine(x + w, top, x + w, end);
        if (last) {
            graphics.drawLine(x, end, x + w, end);
        }
        if (position == 0) {
            graphics.drawLine(x, top, x + w, top);
            FontMetrics fm = graphics.getFontMetrics();
            int y = top + scaled(3) + fm.getAscent();
            for (String line : lines(inst)) {
                graphics.drawString(line, x + scaled(4), y);
                y += fm.getHeight();
            }
        }
    }

    /**
     * How wide the task comment (rung -1) or the rung's comment is printed when wrapped at the width.
     */
    public int getCommentWidth(int rung, int width) {
        String text = rung < 0 ? ((AdcTask) programView.getProgramSource()).getComment() : program().getRung(rung).getComment();
        FontMetrics fm = graphics.getFontMetrics(scaled((rung < 0 ? context.getTaskCommentStyle() : context.getRungCommentStyle()).font));
        int widest = 0;
        for (String line : text == null ? new ArrayList<String>() : TextWrapper.wrapLines(text, width, fm)) {
            widest = Math.max(widest, fm.stringWidth(line));
        }
        return widest;
    }

    private void paintText(String text, Font textFont, int x, int y, int width) {
        graphics.setFont(textFont);
        FontMetrics fm = graphics.getFontMetrics();
        for (String line : TextWrapper.wrapLines(text, width, fm)) {
            graphics.drawString(line, x, y + fm.getAscent());
            y += fm.getHeight();
        }
    }

    /**
     * The name of the instruction and the tag of each operand ("?" where none is set).
     */
    private List<String> lines(AdcInstruction inst) {
        List<String> lines = new ArrayList<>();
        if (inst != null) {
            InstructionCatalog.Instruction entry = InstructionCatalog.Instruction.getInstruction(inst.getClass());
            lines.add(entry == null ? inst.getClass().getSimpleName() : entry.getShortCut());
            for (AdcDataOperand op : inst.getDataOperands()) {
                lines.add(op == null || op.getTagName() == null ? "?" : op.getTagName());
            }
        }
        return lines;
    }

    private int boxHeight(AdcInstruction inst) {
        return lines(inst).size() * graphics.getFontMetrics(font).getHeight() + 2 * scaled(3);
    }

    /**
     * How far the wire runs below the top of a box: through the middle of the name.
     */
    private int wireOffset() {
        return scaled(3) + graphics.getFontMetrics(font).getHeight() / 2;
    }

    private AdcInstruction instruction(int rung, int col) {
        Rung r = program().getRung(rung);
        return r == null ? null : r.getInstruction(col);
    }

    private AdcRllProgram program() {
        return programView.getProgram();
    }

    private int scaled(double units) {
        return (int) Math.round(units * context.getScale());
    }

    private Font scaled(Font f) {
        return f.deriveFont((float) (f.getSize2D() * context.getScale()));
    }
}

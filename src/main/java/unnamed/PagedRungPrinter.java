/*
 * Splits a task's ladder rungs into printed pages, where each printed page holds one PrintRow: a
 * vertical band of rungs cut to one horizontal strip of columns. getPageCount runs the layout
 * once. It measures column widths, rung ascents and descents, comment sizes and multi-rung
 * offsets, then cuts the rungs into bands by height, and buildRows cuts each band into strips by
 * width. print then finds the requested non-empty row and paints it below the header. While it
 * paints, the renderer calls back through the RungPaginator methods, which read currentRow, so
 * currentRow must be set before painting.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.Rung;
import com.renlalio.common.model.rll.RungElement;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Lays out the rungs of a task into printable pages and prints them.
 */
public class PagedRungPrinter extends AbstractRungPrintable implements RungPaginator {
   /**
    * One list per vertical band of rungs; each entry is one horizontal strip of that band, and
    * every non-empty entry is printed as its own page.
    */
   protected List<List<PrintRow>> pages;
   protected RungRenderer renderer;
   protected int rungCount;
   /**
    * Number of columns needed by the widest rung, two more than the highest last programmed
    * element position.
    */
   protected int columnCount;
   /**
    * Row being painted or counted; the RungPaginator callbacks read their widths and positions
    * from it.
    */
   protected PrintRow currentRow;
   /**
    * Page number relative to this printable, that is the printer's page minus pageOffset.
    */
   protected int pageIndex;
   private int pageOffset;
   /**
    * Zero means no layout yet; getPageCount lays out only while this is zero.
    */
   protected int pageCount = 0;
   protected List<Rung> rungs;
   private PrintContext context;
   private AbstractRungPrintable.HeaderFooter header;

   protected PagedRungPrinter(AdcTask task, PrintContext context) {
      this.pages = new ArrayList();
      TaskProgramView programView = new TaskProgramView(task);
      this.context = context;
      this.renderer = new RungRenderer(programView, context, this);
      AdcRllProgram program = programView.getProgram();
      // Effective rungs are used as returned; otherwise the program's rungs are copied into a new
      // list.
      if (context.useEffectiveRungs()) {
         this.rungs = program.getEffectiveRungs();
      } else {
         this.rungs = new ArrayList(program.getRungs());
      }

      this.rungCount = this.rungs.size();
      this.columnCount = 0;
      Iterator rungIterator = this.rungs.iterator();

      while(rungIterator.hasNext()) {
         Rung rung = (Rung)rungIterator.next();
         // The extra two columns leave room beyond the last element. For example, last positions 3
         // and 5 give columnCount 7, so columns 0 to 6.
         this.columnCount = Math.max(this.columnCount, rung.getLastProgrammedElementPosition() + 2);
      }

   }

   /**
    * Public construction adds a header and footer whose title is built from the task name; the
    * protected constructor leaves header null, so no header is painted and no space is reserved
    * for it.
    */
   public PagedRungPrinter(AdcTask task, PrintContext context, String subtitle, String footerText) {
      this(task, context);
      String headerTitle = "Task: " + task.getTaskName();
      this.header = new AbstractRungPrintable.HeaderFooter(context.getFont(), headerTitle, subtitle, context.getHeaderDetails(), footerText);
   }

   public RungRenderer getRenderer() {
      return this.renderer;
   }

   @Override
   public void setPageOffset(int offset) {
      this.pageOffset = offset;
   }

   public Rung getRung(int index) {
      // A negative index yields null instead of reaching the list; indexes past the end still
      // throw.
      return index < 0 ? null : this.rungs.get(index);
   }

   protected boolean isEmpty() {
      // Layout and printing do nothing when there are no rungs or no columns.
      return this.rungCount <= 0 || this.columnCount <= 0;
   }

   /**
    * Builds the indexes 0 to rungCount-1 in order; layout walks rungs in this order.
    */
   protected Collection<Integer> rungIndexList() {
      List<Integer> list = new ArrayList();

      for(int i = 0; i < this.rungCount; ++i) {
         list.add(i);
      }

      return list;
   }

   protected List<Integer> getBlockIndices(int rungIndex) {
      return this.renderer.getProgramView().getProgram().getRungBlockIndices(rungIndex);
   }

   protected int getDefaultPadding() {
      // Horizontal space kept free on each page; buildRows takes it off the printable width.
      return 32;
   }

   protected int getFontHeight(Graphics g) {
      return g.getFontMetrics(this.context.getFont()).getHeight();
   }

   private Font scaleFont(Font font) {
      // Multiplies the point size by the context scale, so a 10 point font at scale 1.5 becomes 15
      // point.
      return font.deriveFont((float)((double)font.getSize2D() * this.context.getScale()));
   }

   @Override
   public void resetPageCount() {
      this.pageCount = 0;
   }

   @Override
   public int getPageCount(Graphics2D g, PageFormat pageFormat) {
      this.renderer.setGraphics(g);
      Dimension printableArea = this.getPrintableArea(g, pageFormat);
      if (this.pageCount > 0) {
         this.renderer.reuseLayout();
      } else if (printableArea.width > 0 && printableArea.height > 0) {
         this.renderer.beginLayout();
         this.layoutPages(g, pageFormat);
         this.countPages();
      }

      return this.pageCount;
   }

   /**
    * Counts every non-empty row across all bands, since each one prints as a separate page.
    * currentRow is left on the last row visited.
    */
   protected int countPages() {
      this.pageCount = 0;
      Iterator pageIterator = this.pages.iterator();

      while(pageIterator.hasNext()) {
         List<PrintRow> rows = (List)pageIterator.next();
         Iterator rowIterator = rows.iterator();

         while(rowIterator.hasNext()) {
            PrintRow printRow = (PrintRow)rowIterator.next();
            this.currentRow = printRow;
            if (!printRow.isEmpty()) {
               ++this.pageCount;
            }
         }
      }

      return this.pageCount;
   }

   /**
    * Walks bands and rows in order, skipping empty rows, and picks the pageIndex-th non-empty one.
    * The order matches countPages, so print only calls this when the index is below pageCount.
    */
   protected void printPage() {
      PrintRow selectedRow = null;
      int visibleRowIndex = 0;
      int bandCount = this.pages.size();

      for(int p = 0; p < bandCount && selectedRow == null; ++p) {
         List<PrintRow> rows = this.pages.get(p);
         int rowCount = rows.size();

         for(int r = 0; r < rowCount && selectedRow == null; ++r) {
            PrintRow row = rows.get(r);
            if (!row.isEmpty()) {
               if (visibleRowIndex++ == this.pageIndex) {
                  selectedRow = row;
               }
            }
         }
      }

      this.currentRow = selectedRow;
      selectedRow.paint();
   }

   @Override
   public int print(Graphics g, PageFormat pageFormat, int page) {
      int status = NO_SUCH_PAGE;
      this.pageIndex = page - this.pageOffset;
      if (this.pageIndex < this.pageCount) {
         Rectangle imageableArea = new Rectangle();
         imageableArea.setRect(pageFormat.getImageableX(), pageFormat.getImageableY(), pageFormat.getImageableWidth(), pageFormat.getImageableHeight());
         if (this.header != null) {
            // The header and footer paint first and return the area left for the rungs. They get
            // the absolute page number and the context's total.
            imageableArea = this.header.paint(g, imageableArea, page + 1, this.context.getTotalPages());
         }

         // Paints through a child graphics translated and clipped to the remaining area. The
         // renderer is switched back to the caller's graphics afterwards so later measuring uses
         // it.
         Graphics2D g2 = (Graphics2D)g.create(imageableArea.x, imageableArea.y, imageableArea.width, imageableArea.height);
         this.renderer.setGraphics(g2);
         this.printPage();
         g2.dispose();
         this.renderer.setGraphics((Graphics2D)g);
         status = PAGE_EXISTS;
      }

      return status;
   }

   protected Dimension measureComment(Graphics2D g, int width) {
      // Without a printed task comment the size stays width by 4, a small gap above the first
      // rung.
      Dimension commentSize = new Dimension(width, 4);
      String comment = ((AdcTask)this.renderer.getProgramView().getProgramSource()).getComment();
      if (this.context.isPrintTaskComment() && comment != null && !comment.isEmpty()) {
         FontMetrics fontMetrics = g.getFontMetrics(this.scaleFont(this.context.getTaskCommentStyle().font));
         Vector lines = TextWrapper.wrapLines(comment, width, fontMetrics);
         Iterator lineIterator = lines.iterator();

         while(lineIterator.hasNext()) {
            String line = (String)lineIterator.next();
            // Width is at least the width asked for and grows when a wrapped line measures wider.
            commentSize.width = Math.max(commentSize.width, fontMetrics.stringWidth(line));
         }

         commentSize.height = lines.size() * fontMetrics.getHeight();
      }

      return commentSize;
   }

   protected Dimension[] measureRungs(Graphics2D g, int startRung, int lastRung, int width, boolean includeRungComments) {
      // Sized lastRung + 1 so rung indexes can be used directly. Entries below startRung stay
      // null.
      Dimension[] dims = new Dimension[lastRung + 1];

      int r;
      for(r = startRung; r <= lastRung; ++r) {
         dims[r] = new Dimension();
      }

      for(r = startRung; r <= lastRung; ++r) {
         Rung rung = this.rungs.get(r);
         // Only rungs with sub-rung number 0 get the scaled 8-unit gap and their comment.
         // Sub-rungs stay 0 by 0.
         if (rung.getSubRungNumber() == 0) {
            dims[r].height = (int)(8.0D * this.context.getScale());
            String comment = rung.getComment();
            if (includeRungComments && this.context.isPrintRungComments() && comment != null && comment.length() > 0) {
               dims[r].width = width;
               FontMetrics fontMetrics = g.getFontMetrics(this.scaleFont(this.context.getRungCommentStyle().font));
               Vector lines = TextWrapper.wrapLines(comment, width, fontMetrics);
               dims[r].height = dims[r].height + lines.size() * fontMetrics.getHeight();
               Iterator lineIterator = lines.iterator();

               while(lineIterator.hasNext()) {
                  String line = (String)lineIterator.next();
                  dims[r].width = Math.max(dims[r].width, fontMetrics.stringWidth(line));
               }
            }
         }
      }

      return dims;
   }

   // Each entry packs the last element position in the upper 32 bits (negative when unused)
   // and the summed height of the spanned rungs in the lower 32 bits.
   protected long[] computeRungOffsets(int startRung, int lastRung, int firstColumn, int lastColumn, int[] rungsAscents) {
      // Each entry starts with the upper half set to -1 (unused) and the lower half set to 0.
      long[] offsets = new long[lastRung + 1];
      Arrays.fill(offsets, -4294967296L);

      for(int r = startRung; r <= lastRung; ++r) {
         Rung rung = this.rungs.get(r);
         int lastPos = rung.getLastProgrammedElementPosition();
         RungElement elem = rung.getElement(lastPos);
         // Only a last element inside the column range that holds an instruction is recorded.
         if (lastPos >= firstColumn && lastPos <= lastColumn && elem != null && elem.containInstruction()) {
            int[] placements = elem.getInstruction().getRungPlacements();
            // A null-instruction cell gets its position and a zero height. A zero lower half marks
            // a rung to be skipped when later code walks back to the rung that holds the summed
            // height.
            if (elem.isNullInstruction()) {
               offsets[r] = (long)lastPos << 32;
            } else if (placements != null && placements.length > 1) {
               long lower = 0L;

               // Sums the ascents of all rungs the instruction spans. For example, a last
               // placement of 3 adds the ascents of rungs r, r+1 and r+2.
               for(int p = placements[placements.length - 1] - 1; p >= 0; --p) {
                  lower += (long)rungsAscents[r + p];
               }

               offsets[r] = (long)lastPos << 32 | lower;
            }
         }
      }

      return offsets;
   }

   /**
    * Each column's width is the widest cell in that column over all given rungs. For example,
    * cells 30 and 45 in column 2 give 45.
    */
   protected int[] computeColumnWidths(Graphics2D g, Collection<Integer> rungIndices, int lastColumn) {
      int[] columnsWidths = new int[lastColumn + 1];
      this.renderer.setGraphics(g);
      Iterator rungIterator = rungIndices.iterator();

      while(rungIterator.hasNext()) {
         int r = (Integer)rungIterator.next();
         int c = 0;

         for(int set = 0; c <= lastColumn; ++c) {
            int cellWidth = this.renderer.getColumnWidth(r, c);
            columnsWidths[set] = Math.max(columnsWidths[set], cellWidth);
            ++set;
         }
      }

      return columnsWidths;
   }

   /**
    * Returns ascents and descents per rung, index 0 and 1, so that cells in one rung share a
    * baseline.
    */
   protected int[][] computeRungExtents(Graphics2D g, int firstRung, int lastRung, int firstColumn, int lastColumn, int[] columnsWidths) {
      int[] rungAscents = new int[lastRung + 1];
      int[] rungDescents = new int[lastRung + 1];
      this.renderer.setGraphics(g);

      for(int r = firstRung; r <= lastRung; ++r) {
         for(int c = firstColumn; c <= lastColumn; ++c) {
            int[] ascDesc = this.renderer.getCellExtent(r, c, columnsWidths[c]);
            int asc = ascDesc[0];
            int desc = ascDesc[1];
            // Example: a running ascent of 10 and descent of 4 with a cell of ascent 6 and descent
            // 8 gives offset -4 and referenceAsc 14. The rung becomes ascent 14 and descent 8.
            int offset = rungDescents[r] - desc;
            int referenceAsc;
            if (offset > 0) {
               referenceAsc = asc + offset;
            } else {
               referenceAsc = rungAscents[r] - offset;
            }

            rungAscents[r] = Math.max(referenceAsc, Math.max(rungAscents[r], asc));
            rungDescents[r] = Math.max(rungDescents[r], desc);
         }
      }

      return new int[][]{rungAscents, rungDescents};
   }

   /**
    * Returns the stored span height when the upper half holds a position, and the rung's own
    * ascent otherwise.
    */
   private int rungOffset(int rung, int[] rungAscents, long[] rungOffsets) {
      long offset = rungOffsets[rung];
      int position = (int)(offset >> 32);
      return position >= 0 ? (int)offset : rungAscents[rung];
   }

   /**
    * Cuts the rungs into bands by height and passes each band to buildRows to cut it into strips.
    * Bands are stored in pages.
    */
   protected void layoutPages(Graphics2D graphics, PageFormat pageFormat) {
      if (!this.isEmpty()) {
         Dimension printableArea = this.getPrintableArea(graphics, pageFormat);
         int lastRung = this.rungCount - 1;
         int lastColumn = this.columnCount - 1;
         Collection<Integer> rungRange = this.rungIndexList();
         int[] columnWidths = this.computeColumnWidths(graphics, rungRange, lastColumn);
         int[][] ascDesc = this.computeRungExtents(graphics, 0, lastRung, 0, lastColumn, columnWidths);
         int[] rungAscents = ascDesc[0];
         int[] rungDescents = ascDesc[1];
         int commentWidth = 0;

         for(int c = 1; c <= lastColumn; ++c) {
            commentWidth += columnWidths[c];
         }

         // Column 0 is left out of the rung comment width but included in the task comment width.
         int fullWidth = commentWidth + columnWidths[0];
         Dimension commentSize = this.measureComment(graphics, fullWidth);
         Dimension[] rungSizes = this.measureRungs(graphics, 0, lastRung, commentWidth, true);
         long[] rungOffsets = this.computeRungOffsets(0, lastRung, 0, lastColumn, rungAscents);
         int lineHeight = this.getFontHeight(graphics);
         // One line height is held back from each page.
         int availableHeight = printableArea.height - lineHeight;
         int padding = this.getDefaultPadding();
         List<PrintRow> band = null;
         int usedHeight = 0;
         this.pages.clear();
         boolean isFirstRung = true;
         Iterator rungIterator = rungRange.iterator();

         while(rungIterator.hasNext()) {
            int rung = (Integer)rungIterator.next();
            // Only the first rung carries the task comment height.
            int commentHeight = isFirstRung ? commentSize.height : 0;
            int remainingRungHeight = commentHeight + rungSizes[rung].height + rungAscents[rung];
            // Checking against maxRungHeight keeps a multi-rung instruction's full span on one
            // page when possible. The height actually used is based on the rung's own ascent.
            int maxRungHeight = commentHeight + rungSizes[rung].height + this.rungOffset(rung, rungAscents, rungOffsets);
            // A rung that does not fit closes the current band at the previous rung. This only
            // happens when the band already has content, so a first rung is never cut off empty.
            if (usedHeight > 0 && usedHeight + maxRungHeight > availableHeight) {
               band = this.buildRows(band, rung - 1, commentSize, columnWidths, rungSizes, rungAscents, rungDescents, rungOffsets, padding, lineHeight, printableArea);
               this.pages.add(band);
               usedHeight = 0;
               // Zeroing the size keeps the task comment out of any band built after the first.
               commentSize.setSize(0, 0);
            }

            // A rung taller than a page is cut into page-height bands. For example, 2500 against
            // 1000 gives two full bands and 500 carried into the next one.
            while(remainingRungHeight > availableHeight) {
               band = this.buildRows(band, rung, commentSize, columnWidths, rungSizes, rungAscents, rungDescents, rungOffsets, padding, lineHeight, printableArea);
               this.pages.add(band);
               remainingRungHeight = remainingRungHeight - availableHeight;
               usedHeight = 0;
            }

            usedHeight += remainingRungHeight;
            isFirstRung = false;
         }

         // Whatever height is left over becomes a final band ending at the last rung.
         if (usedHeight > 0) {
            band = this.buildRows(band, lastRung, commentSize, columnWidths, rungSizes, rungAscents, rungDescents, rungOffsets, padding, lineHeight, printableArea);
            this.pages.add(band);
         }

      }
   }

   /**
    * Columns are grouped in pairs starting at column 1, and column 0 is added to the first pair's
    * width. Each new strip gets the previous strip and the strip at the same position in the
    * previous band.
    */
   private List<PrintRow> buildRows(List<PrintRow> prevBand, int rungIndex, Dimension commentSize, int[] columnWidths, Dimension[] rungSizes, int[] rungAscents, int[] rungDescents, long[] rungOffsets, int padding, int lineHeight, Dimension printableArea) {
      // For example, a printable width of 600 leaves 568 after the 32 padding.
      int pageWidth = printableArea.width - padding;
      PrintRow currentColRow = null;
      ArrayList resultRowList = new ArrayList();
      int acumWidth = 0;
      int nextRungIndex = 0;
      PrintRow nextRungRow = prevBand == null ? null : prevBand.get(0);

      for(int c = 1; c < columnWidths.length; c += 2) {
         int c2 = c + 1;
         int baseWidth = columnWidths[c] + columnWidths[c2];
         int totalWidth = baseWidth + (c == 1 ? columnWidths[0] : 0);
         // A pair that no longer fits closes the current strip just before it.
         if (acumWidth > 0 && acumWidth + totalWidth > pageWidth) {
            currentColRow = new PrintRow(this.renderer, this.rungs, rungIndex, c - 1, prevBand == null ? null : nextRungRow, currentColRow, commentSize, columnWidths, rungSizes, rungAscents, rungDescents, rungOffsets, padding, lineHeight, printableArea);
            resultRowList.add(currentColRow);
            ++nextRungIndex;
            nextRungRow = prevBand == null ? null : prevBand.get(nextRungIndex);
            acumWidth = 0;
         }

         // A pair wider than the page gets extra strips until its remaining width fits.
         while(totalWidth > pageWidth) {
            currentColRow = new PrintRow(this.renderer, this.rungs, rungIndex, c2, nextRungRow, currentColRow, commentSize, columnWidths, rungSizes, rungAscents, rungDescents, rungOffsets, padding, lineHeight, printableArea);
            resultRowList.add(currentColRow);
            ++nextRungIndex;
            nextRungRow = prevBand == null ? null : prevBand.get(nextRungIndex);
            totalWidth -= pageWidth;
            acumWidth = 0;
         }

         acumWidth += totalWidth;
      }

      // The leftover width becomes the last strip, running to the final column.
      if (acumWidth > 0) {
         resultRowList.add(new PrintRow(this.renderer, this.rungs, rungIndex, columnWidths.length - 1, nextRungRow, currentColRow, commentSize, columnWidths, rungSizes, rungAscents, rungDescents, rungOffsets, padding, lineHeight, printableArea));
      }

      return resultRowList;
   }

   protected Dimension getPrintableArea(Graphics graphics, PageFormat format) {
      // Subtracts the header and footer heights from the imageable height; the width is the full
      // imageable width.
      int headerHeight = this.header == null ? 0 : this.header.getHeaderHeight(graphics, format.getImageableWidth()) + this.header.getFooterHeight(graphics);
      Dimension printableArea = new Dimension();
      printableArea.setSize(format.getImageableWidth(), format.getImageableHeight() - headerHeight);
      return printableArea;
   }

   @Override
   public int getElementPosition(int index) {
      return this.currentRow.getElementPosition(index);
   }

   @Override
   public int[] getFirstWidths() {
      return this.findRowForElement().getFirstWidths();
   }

   @Override
   public int[] getSecondWidths() {
      return this.findRowForElement().getSecondWidths();
   }

   @Override
   public int[] getThirdWidths() {
      return this.findRowForElement().getThirdWidths();
   }

   /**
    * When the row's first rung ends in an instruction spanning several rungs, or in a null
    * placeholder for one, the widths come from the row holding the last spanned rung. For a
    * placeholder, its position steps back to the rung that owns the instruction. If no such row is
    * found, the current row is used.
    */
   private PrintRow findRowForElement() {
      PrintRow row = this.currentRow;
      int startRung = row.getFirstRung();
      Rung rung = this.rungs.get(startRung);
      int lastPos = rung.getLastProgrammedElementPosition();
      AdcInstruction inst = rung.getInstruction(lastPos);
      if (lastPos >= row.getFirstColumn() && lastPos <= row.getLastColumn() && (inst != null && inst.getNumRungs() > 1 || inst instanceof AdcInst_NULL)) {
         int realRung = startRung;
         if (inst instanceof AdcInst_NULL) {
            realRung = startRung - ((AdcInst_NULL)inst).getPosition();
         }

         int[] placements = this.rungs.get(realRung).getInstruction(lastPos).getRungPlacements();
         int endRung = realRung + placements[placements.length - 1] - 1;
         List<PrintRow> allRows = this.rowsFromCurrent();
         Iterator rowIterator = allRows.iterator();

         while(rowIterator.hasNext()) {
            PrintRow r = (PrintRow)rowIterator.next();
            if (r.getFirstRung() >= endRung) {
               return r;
            }
         }
      }

      return row;
   }

   /**
    * Finds currentRow's band and strip index, then takes the strip at that index from that band
    * and every later one. If currentRow is not found, the list is empty.
    */
   List<PrintRow> rowsFromCurrent() {
      List<PrintRow> allRowsFromCurrent = new ArrayList();
      boolean foundCurrent = false;
      int p = 0;
      int r = 0;
      Iterator pageIterator = this.pages.iterator();

      while(pageIterator.hasNext()) {
         List<PrintRow> rows = (List)pageIterator.next();
         Iterator rowIterator = rows.iterator();

         while(rowIterator.hasNext()) {
            PrintRow row = (PrintRow)rowIterator.next();
            if (row == this.currentRow) {
               foundCurrent = true;
               break;
            }

            ++r;
         }

         if (foundCurrent) {
            break;
         }

         ++p;
         r = 0;
      }

      int bandCount = this.pages.size();

      for(int band = p; band < bandCount; ++band) {
         List<PrintRow> rows = this.pages.get(band);
         allRowsFromCurrent.add(rows.get(r));
      }

      return allRowsFromCurrent;
   }
}

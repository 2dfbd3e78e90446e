/*
 * Lays out rungs block by block, grouping rungs as getBlockIndices returns them. Each block is cut
 * into column segments that fit the page width, and the resulting rows are stacked down each page,
 * so a page is one list of rows. The layout is a shared cursor over instance fields: advanceBlock
 * picks the block, setupSegment picks the next column range and measures it, getRowIndent and
 * buildRow add the row, and each step relies on the fields the one before it set. Printing paints
 * every row of a page, one below the other, and the merge and spacer methods line this printer up
 * with another WrappedRungPrinter.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WrappedRungPrinter extends PagedRungPrinter {
   /**
    * Task comment size, carried only into the first row built and zeroed after.
    */
   private Dimension commentSize;
   private int startColumn;
   private int endColumn;
   /**
    * Extra height per rung added by mergeRung; setupSegment resets it to zeros.
    */
   private int[] rungTotals;
   private Dimension[] rungSizes;
   private int[] rungAscents;
   private int[] rungDescents;
   private long[] rungOffsets;
   private int padding;
   private int[] columnWidths;
   private int firstRung;
   private int lastRung;
   /**
    * Index of the first rung of the next block, or -1 once every block has been used.
    */
   private int rungCursor;
   private int currentColumn;
   /**
    * Width of the column pair now being placed, kept between calls so an over-wide pair can go on
    * in the next segment.
    */
   private int segmentWidth;
   private int availableWidth;
   private int usedHeight;
   private List<PrintRow> currentRows;
   private int lineHeight;

   protected WrappedRungPrinter(AdcTask task, PrintContext context) {
      super(task, context);
   }

   public WrappedRungPrinter(AdcTask task, PrintContext context, String subtitle, String footerText) {
      super(task, context, subtitle, footerText);
   }

   @Override
   public int countPages() {
      this.pageCount = this.pages.size();
      return this.pageCount;
   }

   @Override
   protected void printPage() {
      List<PrintRow> rowsInPage = this.pages.get(this.pageIndex);
      int translation = 0;
      int gap = 0;
      Graphics2D g2 = this.renderer.getGraphics();
      Iterator rowIterator = rowsInPage.iterator();

      while(rowIterator.hasNext()) {
         PrintRow row = (PrintRow)rowIterator.next();
         this.currentRow = row;
         g2.translate(0, gap);
         row.paint();
         translation += gap;
         gap = row.getSize().height;
      }

      g2.translate(0, -translation);
   }

   private int scaledIndent() {
      // Indent for a continued row, 12 units scaled by the context; the renderer's context is read
      // here.
      return (int)(12.0D * this.renderer.getContext().getScale());
   }

   /**
    * A row is worth building when a task comment is still pending, when the first segment has rung
    * comment height, or when any rung has a positive ascent.
    */
   private boolean hasContent() {
      if (this.commentSize.height > 0) {
         return true;
      }

      if (this.startColumn == 0) {
         Dimension[] sizes = this.rungSizes;
         int sizeCount = sizes.length;

         for(int index = 0; index < sizeCount; ++index) {
            Dimension rungSize = sizes[index];
            if (rungSize != null && rungSize.height > 0) {
               return true;
            }
         }
      }

      int[] ascents = this.rungAscents;
      int ascentCount = ascents.length;

      for(int index = 0; index < ascentCount; ++index) {
         int rungAscent = ascents[index];
         if (rungAscent > 0) {
            return true;
         }
      }

      return false;
   }

   @Override
   protected void layoutPages(Graphics2D g, PageFormat pageFormat) {
      if (this.initLayout(g, pageFormat)) {
         Dimension printableArea = this.getPrintableArea(g, pageFormat);

         while(this.advanceBlock(printableArea)) {
            PrintRow last = null;

            while(this.setupSegment(g, printableArea)) {
               int[] indent = this.getRowIndent();
               last = this.buildRow(g, indent, last, printableArea);
            }
         }
      }

   }

   /**
    * Prepares the whole layout state and starts the first page. It measures the task comment at
    * the width of the first segment, using the full imageable area. It then resets the cursor so
    * layoutPages starts again from the first block.
    */
   public boolean initLayout(Graphics2D g, PageFormat pageFormat) {
      this.pages.clear();
      if (this.isEmpty()) {
         return false;
      } else {
         this.pages.clear();
         this.lineHeight = this.getFontHeight(g);
         this.padding = this.getDefaultPadding();
         this.columnWidths = this.computeColumnWidths(g, this.rungIndexList(), this.columnCount - 1);
         this.rungCursor = 0;
         this.newRowList(true);
         Dimension printableArea = new Dimension();
         printableArea.setSize(pageFormat.getImageableWidth(), pageFormat.getImageableHeight());
         if (this.advanceBlock(printableArea)) {
            // The cursor state this call changes is set again by the next advanceBlock.
            int startWidth = this.computeSegmentWidth(printableArea);
            if (startWidth >= 0) {
               this.commentSize = this.measureComment(g, startWidth);
            }
         }

         this.rungCursor = 0;
         return true;
      }
   }

   /**
    * Selects the next block and resets column state so the next segment starts at column 0, with
    * column 0's width waiting to be placed.
    */
   public boolean advanceBlock(Dimension printableArea) {
      if (!this.isEmpty() && this.rungCursor < this.rungCount) {
         List<Integer> blockIndices = this.getBlockIndices(this.rungCursor);
         this.currentColumn = 0;
         this.startColumn = -1;
         this.endColumn = 0;
         this.segmentWidth = this.columnWidths[0];
         this.firstRung = blockIndices.get(0);
         int indicesCount = blockIndices.size();
         this.lastRung = blockIndices.get(indicesCount - 1);
         this.availableWidth = printableArea.width - this.padding;
         this.rungCursor += indicesCount;
         return true;
      } else {
         // Past the end, firstRung is -1, lastRung is -2 and the cursor is -1.
         this.firstRung = -1;
         this.lastRung = -2;
         this.rungCursor = -1;
         return false;
      }
   }

   /**
    * Returns the width of the next column range and advances currentColumn past it; returns -1
    * once every column has been used.
    */
   public int computeSegmentWidth(Dimension printableArea) {
      if (this.currentColumn >= this.columnCount) {
         return -1;
      } else {
         // A pair that was wider than the page comes back with only its unused width. For example,
         // 700 against 500 returns as 200.
         if (this.startColumn == this.currentColumn && this.segmentWidth > this.availableWidth) {
            this.segmentWidth = this.segmentWidth - this.availableWidth;
         }

         int pairEnd = this.currentColumn + 1;
         int nextPair = pairEnd + 1;
         // The first segment joins column 0 with columns 1 and 2 when there are more than two
         // columns.
         if (this.columnCount > 2 && this.currentColumn == 0) {
            ++pairEnd;
            ++nextPair;
            if (this.startColumn < 0) {
               this.segmentWidth += this.columnWidths[1] + this.columnWidths[2];
            }
         }

         this.startColumn = this.currentColumn;
         this.endColumn = pairEnd;
         int totalWidth = this.segmentWidth;

         // Adds pairs while the total fits. For example, with 500 available and widths 40, 100,
         // 100, 150, 150, the first segment is 240. Adding the pair 3 and 4 makes 540, so that
         // pair is taken back off and 240 is returned; currentColumn stays at 3 with 300 held for
         // the next call.
         while(true) {
            while(totalWidth <= this.availableWidth) {
               this.endColumn = pairEnd;
               this.currentColumn = nextPair;
               nextPair += 2;
               ++pairEnd;
               ++pairEnd;
               if (this.currentColumn >= this.columnCount) {
                  if (totalWidth > this.availableWidth && totalWidth > this.segmentWidth) {
                     totalWidth -= this.segmentWidth;
                  }

                  return totalWidth;
               }

               this.segmentWidth = this.columnWidths[this.currentColumn] + this.columnWidths[pairEnd];
               totalWidth += this.segmentWidth;
            }

            // A single pair that alone is too wide is not taken back off, so the wide segment is
            // returned and the rest of it is handled by the next call.
            if (totalWidth > this.availableWidth && totalWidth > this.segmentWidth) {
               totalWidth -= this.segmentWidth;
            }

            return totalWidth;
         }
      }
   }

   /**
    * Measures the rungs of the block over the new column range. Rung comments appear only in the
    * segment starting at column 0, and their width leaves out column 0.
    */
   public boolean setupSegment(Graphics2D g, Dimension printableArea) {
      int width = this.computeSegmentWidth(printableArea);
      if (width < 0) {
         return false;
      } else {
         boolean includeRungComments = this.startColumn == 0;
         this.rungTotals = new int[this.lastRung + 1];
         this.rungSizes = this.measureRungs(g, this.firstRung, this.lastRung, width - (includeRungComments ? this.columnWidths[0] : 0), includeRungComments);
         int[][] ascDesc = this.computeRungExtents(g, this.firstRung, this.lastRung, this.startColumn, this.endColumn, this.columnWidths);
         this.rungAscents = ascDesc[0];
         this.rungDescents = ascDesc[1];
         this.rungOffsets = this.computeRungOffsets(this.firstRung, this.lastRung, this.startColumn, this.endColumn, this.rungAscents);
         return true;
      }
   }

   /**
    * Adds one segment row to the current page. If it does not fit and the page already has rows,
    * it moves to a new page with a top indent. Any height still left over goes onto continuation
    * rows, one new page each. The first row is returned and comes back as last for the next
    * segment of the block.
    */
   public PrintRow buildRow(Graphics2D g, int[] indents, PrintRow last, Dimension printableArea) {
      PrintRow row = null;
      if (this.hasContent()) {
         PrintRow lastRow = null;
         List<PrintRow> rowsList = new ArrayList();
         int topIndent = indents[0];
         int bottomIndent = indents[1];
         // The first indent goes to createRow's left indent and the second to its top indent.
         row = this.createRow(this.firstRung, this.lastRung, this.startColumn, this.endColumn, lastRow, last, this.commentSize, this.columnWidths, this.rungTotals, this.rungSizes, this.rungAscents, this.rungDescents, this.rungOffsets, this.padding, topIndent, bottomIndent, printableArea);
         lastRow = row;
         rowsList.add(row);
         if (!row.isEmpty()) {
            if (this.usedHeight + row.getHeight() > printableArea.height && !this.currentRows.isEmpty()) {
               this.newRowList(false);
               topIndent = this.lineHeight;
               this.usedHeight = 0;
               row.setIndents(0, topIndent, printableArea);
            }

            this.currentRows.add(row);
            this.usedHeight += row.getHeight();

            while(this.usedHeight > printableArea.height) {
               PrintRow continuationRow = this.createRow(this.firstRung, this.lastRung, this.startColumn, this.endColumn, lastRow, last, this.commentSize, this.columnWidths, this.rungTotals, this.rungSizes, this.rungAscents, this.rungDescents, this.rungOffsets, this.padding, 0, this.lineHeight, printableArea);
               this.newRowList(false);
               this.currentRows.add(continuationRow);
               lastRow = continuationRow;
               this.usedHeight -= printableArea.height;
            }
         }

         // The task comment is used only once, by the first row built.
         this.commentSize.setSize(0, 0);
      }

      return row;
   }

   protected PrintRow createRow(int firstRung, int lastRung, int startColumn, int endColumn, PrintRow lastPrintRow, PrintRow prevPageRow, Dimension commentSize, int[] columnWidths, int[] rungTotals, Dimension[] rungSizes, int[] rungAscents, int[] rungDescents, long[] rungOffsets, int padding, int leftIndent, int topIndent, Dimension printableArea) {
      return new PrintRow(this.renderer, this.rungs, firstRung, lastRung, startColumn, endColumn, lastPrintRow, prevPageRow, commentSize, columnWidths, rungTotals, rungSizes, rungAscents, rungDescents, rungOffsets, padding, leftIndent, topIndent, printableArea);
   }

   /**
    * A row continuing the previous row at this block's first rung and end column gets a scaled
    * left indent and a line of top space. Another non-empty previous row gets no indent, and an
    * empty page or empty last row gets a line of top space only.
    */
   public int[] getRowIndent() {
      if (!this.currentRows.isEmpty()) {
         PrintRow lastRow = this.currentRows.get(this.currentRows.size() - 1);
         if (!lastRow.isEmpty()) {
            return lastRow.isContinuedAt(this.firstRung, this.endColumn) ? new int[]{this.scaledIndent(), this.lineHeight} : new int[]{0, 0};
         } else {
            return new int[]{0, this.lineHeight};
         }
      } else {
         return new int[]{0, this.lineHeight};
      }
   }

   protected int getFirstRung() {
      return this.firstRung;
   }

   protected int getLastRung() {
      return this.lastRung;
   }

   int getUsedHeight() {
      return this.usedHeight;
   }

   int rungHeight(int rung) {
      return this.rungSizes[rung].height + this.rungAscents[rung];
   }

   protected void mergeHeight(WrappedRungPrinter other) {
      this.commentSize.height = Math.max(this.commentSize.height, other.commentSize.height);
   }

   /**
    * Adds another printer's rung height to this rung's total. When the rung belongs to a
    * multi-rung span, it walks back past entries with a zero lower half to the entry holding the
    * summed height and adds the height there.
    */
   protected void mergeRung(int destRung, WrappedRungPrinter other, int srcRung) {
      int height = other.rungHeight(srcRung);
      this.rungTotals[destRung] += height;
      int subRungBox = (int)(this.rungOffsets[destRung] >> 32);
      if (subRungBox >= 0) {
         subRungBox = (int)this.rungOffsets[destRung];

         for(int crossOffset = subRungBox; destRung >= this.firstRung && crossOffset == 0; crossOffset = (int)this.rungOffsets[destRung]) {
            --destRung;
         }

         this.rungOffsets[destRung] = this.rungOffsets[destRung] + (long)height;
      }

   }

   /**
    * Takes the larger size, ascent and descent of the two printers' rungs. The growth in ascent,
    * and in size except on the first rung of the block, is then added to the summed span height
    * reached by the same walk back as in mergeRung.
    */
   protected void mergeRungSizes(int destRung, WrappedRungPrinter other, int srcRung) {
      int larger = Math.max(this.rungSizes[destRung].height, other.rungSizes[srcRung].height);
      int growth = destRung > this.firstRung ? larger - this.rungSizes[destRung].height : 0;
      this.rungSizes[destRung].height = larger;
      larger = Math.max(this.rungAscents[destRung], other.rungAscents[srcRung]);
      growth += larger - this.rungAscents[destRung];
      this.rungAscents[destRung] = larger;
      this.rungDescents[destRung] = Math.max(this.rungDescents[destRung], other.rungDescents[srcRung]);
      int subRung = (int)(this.rungOffsets[destRung] >> 32);
      // The lower half is read before the update below, so the walk back starts from the old
      // value.
      int oldOffset = (int)this.rungOffsets[destRung];
      int offset = (int)other.rungOffsets[srcRung];
      if (offset > 0) {
         this.rungOffsets[destRung] = (long)subRung << 32 | (long)Math.max((int)this.rungOffsets[destRung], offset);
      }

      if (subRung >= 0) {
         for(offset = oldOffset; destRung >= this.firstRung && offset == 0; offset = (int)this.rungOffsets[destRung]) {
            --destRung;
         }

         this.rungOffsets[destRung] = this.rungOffsets[destRung] + (long)growth;
      }

   }

   /**
    * The new list is appended to pages at once, so it is a page even while empty. Used height is
    * reset only for a page that starts a fresh layout.
    */
   protected void newRowList(boolean isNewPage) {
      this.currentRows = new ArrayList();
      this.pages.add(this.currentRows);
      if (isNewPage) {
         this.usedHeight = 0;
      }

   }

   /**
    * Pads this page with a spacer row of the height difference so its used height matches the
    * other printer's.
    */
   protected void appendSpacer(WrappedRungPrinter lastRungPrinter, int lastRung) {
      if (lastRungPrinter.usedHeight > this.usedHeight) {
         int offset = lastRungPrinter.usedHeight - this.usedHeight;
         this.currentRows.add(new PrintRow(lastRung, offset));
         this.usedHeight += offset;
      }

   }

   @Override
   List<PrintRow> rowsFromCurrent() {
      List<PrintRow> allRowsFromCurrent = new ArrayList();
      boolean foundCurrent = false;
      Iterator pageIterator = this.pages.iterator();

      while(pageIterator.hasNext()) {
         List<PrintRow> rows = (List)pageIterator.next();
         Iterator rowIterator = rows.iterator();

         while(rowIterator.hasNext()) {
            PrintRow row = (PrintRow)rowIterator.next();
            if (!foundCurrent) {
               if (row == this.currentRow) {
                  foundCurrent = true;
                  allRowsFromCurrent.add(row);
               }
            } else {
               allRowsFromCurrent.add(row);
            }
         }
      }

      return allRowsFromCurrent;
   }
}

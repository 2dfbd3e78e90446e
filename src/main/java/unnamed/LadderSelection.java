/*
 * Tracks the selection in a ladder-logic table editor as two sets: an anchor that marks where a
 * selection began and a cursor that holds what is actually selected. Each set is either in rung
 * mode, a set of whole row indices, or in cell mode, a set of row/column cells whose columns go in
 * pairs starting at an odd index. Pointer and keyboard actions rebuild anchor and cursor through
 * applyRange or selectRows, widening cells to every row a multi-row instruction spans and rows to
 * their whole rung block. Row and column edits in the editor must be reported through insertRows,
 * deleteRows, moveRungs and shiftColumns so stored indices stay aligned with the table. Every
 * change ends with notifyView, which updates the editor later on the Swing event thread.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.RllProgram;
import com.renlalio.common.model.rll.Rung;
import com.renlalio.common.model.rll.RungRow;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

public class LadderSelection
{
	/**
	 * Supplies the table model, row and column hit-testing, and the view updates that notifyView
	 * triggers.
	 */
	private LadderEditor editor;
	/**
	 * Fixed end of a selection, starting as the column pair 1–2 of row 0; moves and grow actions
	 * measure the cursor against it.
	 */
	private SelectionSet anchor = new SelectionSet(0, 1, 2);
	/**
	 * The selection that queries report; it starts on the same pair as the anchor and is widened
	 * or narrowed relative to it.
	 */
	private SelectionSet cursor = new SelectionSet(0, 1, 2);
	
	LadderSelection(LadderEditor editor)
	{
		this.editor = editor;
	}
	
	/** Query
	------*/	
	
	public boolean hasRungSelection()
	{
		return cursor.hasRungs();
	}
	
	public boolean canMoveDown()
	{
		// True while the last selected row is below the editor's row count and, in cell mode, the
		// rightmost selected column is still inside the column count; rung mode skips the column
		// test.
		return cursor.getLastRow() < editor.getRowCount() &&
			(hasRungSelection() || cursor.getMaxColumn() < editor.getColumnCount());
	}
	
	public boolean isCellSelectedAt(Point p)
	{
		return isCellSelected(editor.rowAt(p.y), editor.columnAt(p.x));
	}
	
	public boolean isCellSelected(int r, int c)
	{
		return cursor.containsCell(r, c);
	}

	public boolean hasInstructions()
	{
		// Cell mode checks only the selected cells, rung mode every instruction on the selected
		// rows; AdcInst_NULL entries do not count as instructions.
		if (cursor.hasCells())
		{
			for (int[] rr : cursor.getCellRanges())
			{
				Rung rung = getRow(rr[0]);
				AdcInstruction inst = (rung != null ? rung.getInstruction(rr[1]) : null);
				if (inst != null && !(inst instanceof AdcInst_NULL))
					return true;
			}
		}
		else if (cursor.hasRungs())
		{
			for (Integer r : cursor.getRows())
				for (AdcInstruction inst : getRow(r).getInstructions())
					if (!(inst instanceof AdcInst_NULL))
						return true;
		}
		return false;
	}
	
	public Color getSelectionColor()
	{
		return Color.BLUE;
	}
	
	public int getFirstRow()
	{
		return cursor.getFirstRow();
	}
	
	public int getLastRow()
	{
		return cursor.getLastRow();
	}
	
	public int getFirstColumn()
	{
		return cursor.getMinColumn();
	}
	
	public int getLastColumn()
	{
		return cursor.getMaxColumn();
	}
	
	public SortedSet<Integer> getSelectedRungs()
	{
		return cursor.getRows();
	}
	
	public SortedSet<int[]> getSelectedCells()
	{
		return cursor.getCellRanges();
	}
	
	public SortedSet<int[]> getMainRungCells()
	{
		RllProgram program = editor.getTableModel().getProgram();
		// Splits the cursor into vertical [first row, row count] runs that never cross a main-rung
		// start row.
		return cursor.toRungRanges(program.getMainRungIndexes());
	}
	
	public SortedSet<int[]> getMainRungBlocks()
	{
		RllProgram program = editor.getTableModel().getProgram();
		// Breaks the selected cells into rectangles [row, column, height, width] bounded by
		// main-rung start rows.
		return cursor.toCellBlocks(program.getMainRungIndexes());
	}
	
	public boolean isRungTop(int r)
	{
		// Tested in column 1; in rung mode the column is ignored anyway.
		return !cursor.hasCellAbove(r, 1);
	}
	
	public boolean isRungBottom(int r)
	{
		return !cursor.hasCellBelow(r, 1);
	}
	
	public boolean isRungBoundaryAbove(int r, int c)
	{
		// Rows that are not RungRow get -1 here and -2 for the neighbour, so two such rows never
		// count as the same rung. An edge is reported when the cell above is not selected or lies
		// in another rung.
		Object ro = editor.getTableModel().getRowData(r);
		int ryn = (ro instanceof RungRow ? ((RungRow) ro).getRungNumber() : -1);
		Object abro = editor.getTableModel().getRowData(r - 1);
		int abryn = (abro instanceof RungRow ? ((RungRow) abro).getRungNumber() : -2);
		return !cursor.hasCellAbove(r, c) || (ryn != abryn);
	}
	
	public boolean isRungBoundaryBelow(int r, int c)
	{
		// Same test as isRungBoundaryAbove, against the row below.
		Object ro = editor.getTableModel().getRowData(r);
		int ryn = (ro instanceof RungRow ? ((RungRow) ro).getRungNumber() : -1);
		Object blro = editor.getTableModel().getRowData(r + 1);
		int blryn = (blro instanceof RungRow ? ((RungRow) blro).getRungNumber() : -2);
		return !cursor.hasCellBelow(r, c) || (ryn != blryn);
	}
	
	public boolean isLeftEdge(int r, int c)
	{
		// With no cells selected this is always true.
		return !cursor.hasCellLeft(r, c);
	}
	
	public boolean isRightEdge(int r, int c)
	{
		return !cursor.hasCellRight(r, c);
	}
	
	public int[] getCursorRungPosition()
	{
		// Reads the anchor's first row, so it reports where the selection started; with nothing
		// selected that row is -1, getRow returns null and the result stays {0, 0}.
		int rungNum = 0, subRungNum = 0;
		RungRow curr = getRow(anchor.getFirstRow());
		if (curr != null)
		{
			rungNum = curr.getRungNumber();
			subRungNum = curr.getSubRungNumber();
		}
		return new int[] { rungNum, subRungNum };
	}
	
	public SortedSet<Integer> getSelectedRungNumbers()
	{
		// Several rows of one rung map to the same rung number, which the TreeSet keeps once.
		TreeSet<Integer> rungNums = new TreeSet();
		for (Integer r : getSelectedRungs())
			rungNums.add(getRow(r).getRungNumber());
		return rungNums;
	}
	
	/** Actions
	---------*/
	
	public void selectAt(Point p)
	{
		// Snaps the pointer column to the odd start of its pair: columns 3 and 4 both give 3, and
		// column 0 gives 1 because integer division truncates toward zero.
		select(editor.rowAt(p.y), ((editor.columnAt(p.x) - 1) / 2) * 2 + 1);
	}
	
	public void select(int r, int c)
	{
		// Clamps the row to the last table row and the column to one before the last, then snaps
		// it to an odd pair start. With 10 columns, c = 9 becomes 8 and then 7, selecting pair
		// 7–8.
		r = Math.min(r, editor.getTableModel().getRowCount() - 1);
		c = ((Math.min(c, editor.getTableModel().getColumnCount() - 2) - 1) / 2) * 2 + 1;
		// Anchor and cursor both become the pair, widened to every row an instruction in it spans.
		applyRange(anchor, r, c, c + 1);
		applyRange(cursor, r, c, c + 1);
		notifyView(r, c);
	}
	
	public void moveLeft()
	{
		// Steps one pair left from the anchor; at pair 1–2 the column stays 1, so the move only
		// reselects it.
		int r = anchor.getFirstRow();
		if (r >= 0)
		{
			int c = anchor.getMinColumn();
			if (c > 2) c -= 2;
			applyRange(anchor, r, c, c + 1);
			applyRange(cursor, r, c, c + 1);
			notifyView(r, c);
		}
	}
	
	public void moveRight()
	{
		int r = anchor.getFirstRow();
		if (r >= 0)
		{
			int c = anchor.getMinColumn();
			// Moves right only if a whole pair still fits after the step: with 10 columns, c = 5
			// moves to 7, while c = 7 stays because 7 + 3 is not below 10.
			if (c + 3 < editor.getTableModel().getColumnCount())
			{
				c += 2;
				applyRange(anchor, r, c, c + 1);
				applyRange(cursor, r, c, c + 1);
				notifyView(r, c);
			}
		}
	}
	
	public void moveUp()
	{
		int r = anchor.getFirstRow();
		// Keeps the anchor's column span on the row above; the view is pointed at the rightmost
		// column.
		if (r > 0)
		{
			--r;
			int c = anchor.getMinColumn();
			int cmax = anchor.getMaxColumn();
			applyRange(anchor, r, c, cmax);
			applyRange(cursor, r, c, cmax);
			notifyView(r, cmax);
		}
	}
	
	public void moveDown()
	{
		int rf = anchor.getLastRow();
		// Steps from the anchor's last row, so a cell spanning several rows is left from its
		// bottom.
		if (rf + 1 < editor.getTableModel().getRowCount())
		{
			++rf;
			int c = anchor.getMinColumn();
			int cf = anchor.getMaxColumn();
			applyRange(anchor, rf, c, cf);
			applyRange(cursor, rf, c, cf);
			notifyView(rf, cf);
		}
	}
	
	public void moveToRungStart()
	{
		int r = anchor.getFirstRow();
		if (r >= 0)
		{
			applyRange(anchor, r, 1, 2);
			applyRange(cursor, r, 1, 2);
			notifyView(r, 2);
		}
	}
	
	public void moveToRungEnd()
	{
		int r = anchor.getFirstRow();
		Rung row = getRow(r);
		if (row != null)
		{
			// The last instruction column plus one is the pair's right column; when
			// getLastProgrammedElementPosition gives -1 the sum is 0 and pair 1–2 is used instead. A
			// last instruction in column 5 gives pair 5–6.
			int c = row.getLastProgrammedElementPosition() + 1;
			if (c == 0) c = 2;
			applyRange(anchor, r, c - 1, c);
			applyRange(cursor, r, c - 1, c);
			notifyView(r, c);
		}
	}
	
	public void shrinkRight()
	{
		// A rung selection collapses to cells from column 1 to the anchor's right column on the
		// anchor row. In cell mode the cursor's right pair is dropped when it reaches past the
		// anchor; otherwise the cursor grows one pair left. Example: anchor 3–4 with cursor 3–8
		// becomes 3–6, and cursor 3–4 becomes 1–4.
		if (cursor.hasAny())
		{
			int r = anchor.getFirstRow();
			int c = anchor.getMaxColumn();
			int cn = cursor.getMinColumn();
			int cf = cursor.getMaxColumn();
			if (cursor.hasRungs())
			{
				applyRange(anchor, r, 1, c);
				applyRange(cursor, r, 1, c);
			}
			else if (cf > c)
			{
				c = cf - 2;
				applyRange(cursor, r, cn, c);
			}
			else if (cn > 2)
			{
				c = cn - 2;
				applyRange(cursor, r, c, cf);
			}
			notifyView(r, c);
		}
	}
	
	public void shrinkLeft()
	{
		// Mirror of shrinkRight: a rung selection collapses to pair 1–2; in cell mode the cursor's
		// left pair is dropped when it reaches left of the anchor, otherwise the cursor grows one
		// pair right while that end stays within the last column index. Example: anchor 5–6 with
		// cursor 1–6 becomes 3–6.
		if (cursor.hasAny())
		{
			int r = anchor.getFirstRow();
			int c = anchor.getMinColumn();
			int cn = cursor.getMinColumn();
			int cf = cursor.getMaxColumn();
			if (cursor.hasRungs())
			{
				applyRange(anchor, r, 1, 2);
				applyRange(cursor, r, 1, 2);
			}
			else if (cn < c)
			{
				c = cn + 2;
				applyRange(cursor, r, c, cf);
			}
			else if (cf + 2 <= editor.getTableModel().getColumnCount() - 1)
			{
				c = cf + 2;
				applyRange(cursor, r, cn, c);
			}
			notifyView(r, c);
		}
	}
	
	public void extendToLeftEdge()
	{
		if (cursor.hasAny())
		{
			// In cell mode only the cursor changes, running from column 1 to the anchor's right
			// column on the cursor's first row; a rung selection instead collapses to pair 1–2 on
			// the anchor row.
			int r = cursor.getFirstRow();
			if (cursor.hasRungs())
			{
				r = anchor.getFirstRow();
				applyRange(anchor, r, 1, 2);
				applyRange(cursor, r, 1, 2);
			}
			else
				applyRange(cursor, r, 1, anchor.getMaxColumn());
			notifyView(r, 1);
		}
	}
	
	public void extendToRightEdge()
	{
		if (cursor.hasAny())
		{
			// In cell mode the cursor runs from the anchor's left column to the last column index;
			// a rung selection collapses to pair 1–2 on the anchor row.
			int r = cursor.getFirstRow();
			int c = 1;
			if (cursor.hasRungs())
			{
				r = anchor.getFirstRow();
				applyRange(anchor, r, 1, 2);
				applyRange(cursor, r, 1, 2);
			}
			else
			{
				c = editor.getTableModel().getColumnCount() - 1;
				applyRange(cursor, r, anchor.getMinColumn(), c);
			}
			notifyView(r, c);
		}
	}
	
	public void clampSelections()
	{
		// Both sets lose indices past the table's current size, then are widened back to whole
		// rung blocks and spanned rows.
		if (cursor.hasAny())
		{
			clipSelection(anchor);
			clipSelection(cursor);
			notifyView();
		}
	}
	
	public List<Rung> getSelectedRows()
	{
		ArrayList<Rung> rows = new ArrayList();
		// In cell mode getRows yields the rows holding selected cells, so those rows are
		// listed too.
		int rFirst = cursor.getFirstRow();
		if (rFirst >= 0)
			for (Integer r : cursor.getRows())
				rows.add(getRow(r));
		return rows;
	}
	
	public void selectRungs(SortedSet<Integer> rungNums)
	{
		if (rungNums.isEmpty())
		{
			// clipTo(0, 0) removes every non-negative index, which empties both sets.
			anchor.clipTo(0, 0);
			cursor.clipTo(0, 0);
			notifyView();
		}
		else
		{
			boolean selected = false;
			int rMax = rungNums.last();
			int rn = 0;
			int rowCount = editor.getTableModel().getRowCount();
			// Scans rows in order and stops after the first row whose rung number passes the
			// largest requested one. The first matching block sets anchor and cursor; later blocks
			// are added to the cursor only, and rows met again are ignored by the TreeSet.
			for (int r = 0; r < rowCount && rn <= rMax; ++r)
			{
				rn = getRow(r).getRungNumber();
				List<Integer> block = getBlockRows(r);
				if (rungNums.contains(rn) && !block.isEmpty())
				{
					if (selected)
						cursor.addRungs(block);
					else
					{
						int ra = block.get(0);
						int rb = block.get(block.size() - 1);
						anchor.selectRows(ra, rb);
						cursor.selectRows(ra, rb);
						selected = true;
					}
				}
			}
			notifyView(cursor.getFirstRow());
		}
	}
	
	public void selectRowAt(Point p)
	{
		selectRow(editor.rowAt(p.y));
	}
	
	public void selectRow(int r)
	{
		if (r < editor.getTableModel().getRowCount())
		{
			// Anchors the single row, then selectRungBlock widens anchor and cursor to the whole
			// rung block containing it.
			anchor.selectRows(r, r);
			selectRungBlock();
			notifyView(r);
		}
	}
	
	public void selectAllRows()
	{
		// A cell selection first becomes its rung block so the anchor is a row range too; the
		// cursor then covers every row.
		if (cursor.hasCells())
			selectRungBlock();
		int r = editor.getTableModel().getRowCount() - 1;
		cursor.selectRows(0, r);
		notifyView(r);
	}
	
	public void growUp()
	{
		if (cursor.hasAny())
		{
			// A cell selection first becomes its rung block. Otherwise, when the cursor reaches
			// below the anchor it loses its bottom block, and when not it gains the block just
			// above its top. Example: anchor rows 4–5, cursor 4–9 with row 9 in block 8–9 shrinks
			// to 4–7.
			if (cursor.hasCells())
			{
				selectRungBlock();
				notifyView(cursor.getFirstRow());
			}
			else
			{
				int rf = cursor.getFirstRow();
				int rl = cursor.getLastRow();
				int r = rf;
				if (rl > anchor.getLastRow())
				{
					r = getFirstBlockRow(rl);
					// A bottom block starting at row 0 leaves the cursor unchanged.
					if (r > 0)
						cursor.selectRows(rf, --r);
				}
				else if (rf > 0)
				{
					r = getFirstBlockRow(rf - 1);
					cursor.selectRows(r, rl);
				}
				notifyView(r);
			}
		}
	}
	
	public void growDown()
	{
		if (cursor.hasAny())
		{
			if (cursor.hasCells())
			{
				selectRungBlock();
				notifyView(cursor.getFirstRow());
			}
			else
			{
				int rf = cursor.getFirstRow();
				int rl = cursor.getLastRow();
				int r = rl;
				int rowCount = editor.getTableModel().getRowCount();
				// Mirror of growUp: when the cursor reaches above the anchor it loses its top
				// block, otherwise it gains the block just below its bottom.
				if (rf < anchor.getFirstRow())
				{
					r = getLastBlockRow(rf) + 1;
					if (r < rowCount)
						cursor.selectRows(r, rl);
				}
				else if (rl < rowCount - 1)
				{
					r = getLastBlockRow(rl + 1);
					cursor.selectRows(rf, r);
				}
				notifyView(r);
			}
		}
	}
	
	public void growUpByRung()
	{
		if (cursor.hasAny())
		{
			if (cursor.hasCells())
				selectRungBlock();
			// Moves by the rows the editor's getRungLastRow reports. Below the anchor, the cursor
			// ends at the block of ry while ry stays below the anchor's last row, and otherwise
			// runs from ry's block to the anchor; above it, the cursor extends to the block found
			// from the row before its top.
			int ra = anchor.getLastRow();
			int rf = cursor.getFirstRow();
			int rl = cursor.getLastRow();
			int rb = rf;
			if (rl > ra)
			{
				int ry = editor.getRungLastRow(rl);
				if (ry > ra)
					cursor.selectRows(rf, rb = getLastBlockRow(ry));
				else
					cursor.selectRows(rb = getFirstBlockRow(ry), ra);
			}
			else if (rf > 0)
				cursor.selectRows(rb = getFirstBlockRow(editor.getRungLastRow(rf - 1)), rl);
			notifyView(rb);
		}
	}
	
	public void growDownByRung()
	{
		if (cursor.hasAny())
		{
			if (cursor.hasCells())
				selectRungBlock();
			// Mirror of growUpByRung, using getRungFirstRow and the anchor's first row.
			int ra = anchor.getFirstRow();
			int rf = cursor.getFirstRow();
			int rl = cursor.getLastRow();
			int rb = rl;
			if (rf < ra)
			{
				int ry = editor.getRungFirstRow(rf);
				if (ry < ra)
					cursor.selectRows(rb = getFirstBlockRow(ry), rl);
				else
					cursor.selectRows(ra, rb = getLastBlockRow(ry));
			}
			else if (rl < editor.getTableModel().getRowCount())
				cursor.selectRows(rf, rb = getLastBlockRow(editor.getRungFirstRow(rl)));
			notifyView(rb);
		}
	}
	
	public void extendToFirstRow()
	{
		if (cursor.hasAny())
		{
			if (cursor.hasCells())
				selectRungBlock();
			// The cursor spans from row 0 to the anchor's last row.
			cursor.selectRows(0, anchor.getLastRow());
			notifyView(0);
		}
	}
	
	public void extendToLastRow()
	{
		if (cursor.hasAny())
		{
			if (cursor.hasCells())
				selectRungBlock();
			int r = editor.getTableModel().getRowCount() - 1;
			cursor.selectRows(anchor.getFirstRow(), r);
			notifyView(r);
		}
	}
	
	public void dragSelect(Point p)
	{
		if (cursor.hasAny())
		{
			int r = editor.rowAt(p.y);
			int c = -1;
			if (cursor.hasRungs())
			{
				// Rung mode keeps whole blocks: dragging above the anchor starts the cursor at the
				// pointer's block start, otherwise it ends at that block's end.
				if (r < anchor.getFirstRow())
				{
					r = getFirstBlockRow(r);
					cursor.selectRows(r, anchor.getLastRow());
				}
				else
				{
					r = getLastBlockRow(r);
					cursor.selectRows(anchor.getFirstRow(), r);
				}
			}
			else
			{
				// Snaps to an odd pair start: columns 3 and 4 give 3, column 2 gives 1. The cursor
				// becomes the rectangle covering both the anchor and the pointer pair, rebuilt
				// cell by cell so each cell pulls in the rows its instruction spans.
				c = ((editor.columnAt(p.x) + 1) / 2) * 2 - 1;
				int cn = Math.min(c, anchor.getMinColumn());
				int cf = Math.max(c + 1, anchor.getMaxColumn());
				int rn = Math.min(r, anchor.getFirstRow());
				int rf = Math.max(r, anchor.getLastRow());
				cursor.clipTo(0, 0);
				for (int rs = rn; rs <= rf; ++rs)
					for (int cs = cn; cs <= cf; ++cs)
					{
						TreeSet<Integer> rr = getSpannedRows(rs, cs, cs);
						cursor.addCells(rr.first(), rr.last(), cs, cs);
					}
			}
			// In rung mode c stays -1, and that value is passed to the view as the column.
			notifyView(r, c);
		}
	}
	
	public void toggleSelection(Point p)
	{
		int r = editor.rowAt(p.y);
		int cs = ((editor.columnAt(p.x) - 1) / 2) * 2 + 1;
		// The state under the pointer is read before any change, so the whole block or pair is
		// either all removed or all added.
		boolean selected = isCellSelectedAt(p);
		if (cursor.hasRungs())
			for (int rs : getBlockRows(r))
				if (selected)
					cursor.removeRow(rs);
				else
					cursor.addRung(rs);
		else
		{
			TreeSet<Integer> rr = getSpannedRows(r, cs, cs + 1);
			if (selected)
				cursor.removeCells(rr.first(), rr.last(), cs, cs + 1);
			else
				cursor.addCells(rr.first(), rr.last(), cs, cs + 1);
		}
		notifyView(r, cs);
	}
	
	public void shiftColumns(Collection<Integer> rows, int start, int delta)
	{
		// The set's shiftColumns moves cells whose column is at least start, so after this
		// increment the given start column itself stays in place.
		++start;
		anchor.shiftColumns(rows, start, delta);
		cursor.shiftColumns(rows, start, delta);
		notifyView();
	}
	
	public void moveRungs(List<Integer> moveRungNums)
	{
		// Each entry lists the row indices of one rung block; retainRungBlocks reselects whole
		// blocks from it.
		List rungBlocks = editor.getTableModel().getProgram().getRungBlockIndexesList();
		anchor.retainRungBlocks(moveRungNums, rungBlocks);
		cursor.retainRungBlocks(moveRungNums, rungBlocks);
		notifyView();
	}
	
	public void insertRows(List<Integer> displacedRows, int count)
	{
		anchor.insertInto(displacedRows, count);
		cursor.insertInto(displacedRows, count);
		notifyView();
	}
	
	public void deleteRows(List<Integer> deletedRows, int count)
	{
		anchor.deleteFrom(deletedRows, count);
		cursor.deleteFrom(deletedRows, count);
		notifyView();
	}
	
	public void saveSelection(List<SortedSet<Integer>> rungSetSave, List<SortedSet<int[]>> cellSetsSave)
	{
		// Appends anchor first and cursor second; restoreSelection reads them back at indexes 0
		// and 1, so both lists must start empty. In cell mode the rung list holds the cell rows,
		// and load then prefers the cells.
		rungSetSave.addAll(Arrays.asList(anchor.getRows(), cursor.getRows()));
		cellSetsSave.addAll(Arrays.asList(anchor.getCellRanges(), cursor.getCellRanges()));
	}
	
	public void restoreSelection(List<SortedSet<Integer>> rungSetSave, List<SortedSet<int[]>> cellSetsSave)
	{
		anchor.load(rungSetSave.get(0), cellSetsSave.get(0));
		SortedSet<Integer> crs = rungSetSave.get(1);
		SortedSet<int[]> rrs = cellSetsSave.get(1);
		cursor.load(crs, rrs);
		// Points the view at the first restored cell, or at the first restored row with column -1
		// when there are no cells; with both empty the view is not notified.
		if (!rrs.isEmpty())
		{
			int[] cc = rrs.first();
			notifyView(cc[0], cc[1]);
		}
		else if (!crs.isEmpty())
		{
			notifyView(crs.first(), -1);
		}
	}
	
	private void selectRungBlock()
	{
		// When the program gives no block rows for the anchor's first row both sets are emptied;
		// otherwise the anchor becomes the block's rows and the cursor copies them.
		List<Integer> block = getBlockRows(anchor.getFirstRow());
		if (block.isEmpty())
		{
			anchor.clipTo(0, 0);
			cursor.clipTo(0, 0);
		}
		else
		{
			anchor.selectRows(block.get(0), block.get(block.size() - 1));
			cursor.selectRows(anchor.getFirstRow(), anchor.getLastRow());
		}
	}
	
	private void notifyView(final int... rc)
	{
		// Deferred to the Swing event thread. No arguments only refreshes; one row scrolls to it
		// first; a row and column also select that cell and dispatch a SelectionCommand for that
		// single cell of the program source.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (rc.length == 0)
					editor.refresh();
				else if (rc.length == 1)
				{
					editor.scrollToRow(rc[0]);
					editor.refresh();
				}
				else
				{
					editor.selectCell(rc[0], rc[1]);
					editor.refresh();
					CommandDispatcher.dispatch(new EditCommands.SelectionCommand(editor.getTableModel().getProgramSource(), rc[0], rc[0], rc[1], rc[1]));
				}
			}
		});
	}
	
	/** Helper methods
	----------------*/
	
	private int getFirstBlockRow(int row) { return getBlockRows(row).get(0); }
	private int getLastBlockRow(int row) { List<Integer> block = getBlockRows(row); return block.get(block.size() - 1); }
	/**
	 * Row indices of the rung block containing the row; the two helpers above take its first and
	 * last entry and assume it is not empty.
	 */
	private List<Integer> getBlockRows(int row) { return editor.getTableModel().getProgram().getRungBlockIndices(row); }
	
	private Rung getRow(int row)
	{
		// A negative row gives null without reaching the model.
		return (row < 0 ? null : (Rung) editor.getTableModel().getRowData(row));
	}
	
	/**
	 * Collects the rows that instructions in columns cs to cl occupy from the given row. An
	 * AdcInst_NULL cell points back by its position to the row holding the real instruction, whose
	 * last rung placement gives its height. Example: row 6 holds a NULL with position 2, so the
	 * search moves to row 4; placements ending in 3 there yield rows 4 to 6. An empty cell yields
	 * just the row.
	 */
	private TreeSet<Integer> getSpannedRows(int row, int cs, int cl)
	{
		TreeSet<Integer> spannedRows = new TreeSet();
		for (int c = cs; c <= cl; ++c)
		{
			// Get anchor instruction object and row offset
			int rs = row;
			RungRow rungRow = getRow(rs);
			AdcInstruction inst = (rungRow == null ? null : rungRow.getInstruction(c));
			if (inst instanceof AdcInst_NULL)
			{
				rs -= ((AdcInst_NULL) inst).getPosition();
				rungRow = getRow(rs);
				inst = rungRow.getInstruction(c);
			}
			// Get span range
			int[] rr = (inst == null ? null : inst.getRungPlacements());
			int rl = (rr == null ? rs : (rs + rr[rr.length - 1] - 1));
			// Collect spanned rows
			for ( ; rs <= rl; ++rs)
				spannedRows.add(rs);
		}
		return spannedRows;
	}
	
	private void applyRange(SelectionSet selection, int row, int cs, int cl)
	{
		// The row range comes from the spanned rows, so a click inside a tall instruction selects
		// all its rows; setRange rounds the columns to whole pairs.
		TreeSet<Integer> rr = getSpannedRows(row, cs, cl);
		selection.setRange(rr.first(), rr.last(), cs, cl);
	}
	
	/**
	 * The loops walk new sets returned by getRows and getCellRanges, so adding rows or
	 * cells while looping does not disturb them.
	 */
	private void clipSelection(SelectionSet selection)
	{
		// Clip selection to valid rows and columns
		selection.clipTo(editor.getTableModel().getRowCount(), editor.getTableModel().getColumnCount());
		// Expand rung selection to include all intrarung rows
		if (selection.hasRungs())
			for (Integer r : selection.getRows())
				selection.addRungs(getBlockRows(r));
		// Expand cell selection to include all intrarung rows
		for (int[] rc : selection.getCellRanges())
		{
			int c = rc[1];
			for (int r : getSpannedRows(rc[0], c, c))
				selection.addCells(r, r, c, c);
		}
	}
	
	/** Internal container for a 2D selection
	---------------------------------------*/
	
	private static class SelectionSet implements Cloneable
	{
		/**
		 * Orders int arrays by their first, then second element; later elements are ignored, so
		 * arrays with equal first two values are one TreeSet entry.
		 */
		private static Comparator<int[]> CELL_ORDER = new Comparator<int[]>()
		{
			@Override
			public int compare(int[] a, int[] b)
			{
				return (a[0] != b[0] ? a[0] - b[0] : (a[1] != b[1] ? a[1] - b[1] : 0));
			}
		};
		
		/**
		 * Rung mode: selected row indices. getFirstRow, containsCell and similar queries consult
		 * this first and use cells only when it is empty.
		 */
		private TreeSet<Integer> rungs = new TreeSet();
		/**
		 * Cell mode: selected (row, column) cells in row-then-column order.
		 */
		private TreeSet<SelectionSet.Cell> cells = new TreeSet();
		
		private SelectionSet(int row, int cs, int cl)
		{
			setRange(row, row, cs, cl);
		}
		
		public SelectionSet copy()
		{
			try { return (SelectionSet) super.clone(); }
			catch (CloneNotSupportedException ex) { throw new RuntimeException(ex); }
		}
		
		// Query
		
		private boolean hasAny()
		{
			return !rungs.isEmpty() || !cells.isEmpty();
		}
		
		private boolean hasRungs()
		{
			return !rungs.isEmpty();
		}
		
		private boolean hasCells()
		{
			return !cells.isEmpty();
		}
		
		private int getFirstRow()
		{
			// -1 means nothing is selected; callers test for r >= 0 before using it.
			return (!rungs.isEmpty() ? rungs.first() : (!cells.isEmpty() ? cells.first().row : -1));
		}
		
		private int getLastRow()
		{
			return (!rungs.isEmpty() ? rungs.last() : (!cells.isEmpty() ? cells.last().row : -1));
		}
		
		private int getMinColumn()
		{
			int c = Integer.MAX_VALUE;
			for (SelectionSet.Cell cr : cells) c = Math.min(c, cr.column);
			// An empty cell set reports column 1, the first pair start, rather than MAX_VALUE.
			return (cells.isEmpty() ? 1 : c);
		}
		
		private int getMaxColumn()
		{
			// Starting at 1 keeps the result at least 1 even with no cells.
			int c = 1;
			for (SelectionSet.Cell cr : cells) c = Math.max(c, cr.column);
			return c;
		}
		
		private SortedSet<Integer> getRows()
		{
			// Returns a new set; in cell mode it lists the distinct rows that hold cells.
			if (!rungs.isEmpty())
				return new TreeSet(rungs);
			TreeSet<Integer> rows = new TreeSet();
			for (SelectionSet.Cell cell : cells)
				rows.add(cell.row);
			return rows;
		}
		
		private SortedSet<int[]> getCellRanges()
		{
			TreeSet<int[]> ranges = new TreeSet(CELL_ORDER);
			for (SelectionSet.Cell cell : cells)
				ranges.add(new int[] { cell.row, cell.column });
			return ranges;
		}
		
		/**
		 * In rung mode consecutive rows merge into [first row, count]: rows {2, 3, 4, 7} give [2,
		 * 3] and [7, 1]. In cell mode cells are grouped per column inside each stretch between
		 * main-rung start rows, overlapping columns are merged, and each group gives [first row,
		 * count]. rungBlockIndexes must be sorted for the binary search.
		 */
		private SortedSet<int[]> toRungRanges(List<Integer> rungBlockIndexes)
		{
			TreeSet<int[]> rungBlocks = new TreeSet(CELL_ORDER);
			if (!rungs.isEmpty())
			{
				TreeSet<Integer> block = new TreeSet();
				for (Integer r : rungs)
				{
					if (!block.isEmpty() && r != block.last() + 1)
					{
						rungBlocks.add(new int[] { block.first(), block.size() });
						block.clear();
					}
					block.add(r);
				}
				rungBlocks.add(new int[] { block.first(), block.size() });
			}
			else
			{
				Iterator<SelectionSet.Cell> cellIter = cells.iterator();
				SelectionSet.Cell cell = (cellIter.hasNext() ? cellIter.next() : null);
				while (cell != null)
				{
					// Group the cells of the current rung block by column
					TreeMap<Integer, TreeSet<Integer>> cols = new TreeMap();
					// A hit means the row starts a main rung, so the next entry bounds the
					// stretch; a miss gives the insertion point, which is already the next start.
					// Past the list end there is no bound.
					int botIndex = Collections.binarySearch(rungBlockIndexes, cell.row);
					int topIndex = (botIndex < 0 ? -botIndex - 1 : botIndex + 1);
					int top = (topIndex < rungBlockIndexes.size() ? rungBlockIndexes.get(topIndex) : Integer.MAX_VALUE);
					for ( ; cell != null && cell.row < top; cell = (cellIter.hasNext() ? cellIter.next() : null))
					{
						TreeSet<Integer> col = cols.get(cell.column);
						if (col == null)
						{
							col = new TreeSet();
							cols.put(cell.column, col);
						}
						col.add(cell.row);
					}
					// Merge overlapping columns
					Iterator<Integer> colIter = cols.keySet().iterator();
					// A column sharing any row with another is folded into it and dropped, leaving
					// one entry per overlapping group: columns 1 and 2 both on rows 2–3 yield [2,
					// 2] once.
					while (colIter.hasNext())
					{
						TreeSet<Integer> col = cols.get(colIter.next());
						for (TreeSet<Integer> _col : cols.values())
							if (_col != col && !Collections.disjoint(col, _col))
							{
								_col.addAll(col);
								colIter.remove();
								break;
							}
					}
					// Add each found block
					for (TreeSet<Integer> col : cols.values())
						rungBlocks.add(new int[] { col.first(), col.size() });
				}
			}
			return rungBlocks;
		}
		
		/**
		 * From each cell not yet covered it walks down while the starting column stays selected
		 * and no main-rung start is crossed; the width is the shortest run of selected columns
		 * over those rows. Example: cells (2,1), (2,2), (2,3), (3,1), (3,2) give [2, 1, 2, 2] and
		 * then [2, 3, 1, 1].
		 */
		private SortedSet<int[]> toCellBlocks(List<Integer> rungBlockIndexes)
		{
			TreeSet<int[]> cellBlocks = new TreeSet(CELL_ORDER);
			TreeSet<SelectionSet.Cell> included = new TreeSet();
			for (SelectionSet.Cell cell : cells)
			{
				if (!included.contains(cell))
				{
					int start = cell.row;
					int end = cell.column;
					// Find cell block range
					int topIndex = Collections.binarySearch(rungBlockIndexes, start);
					int bottomIndex = rungBlockIndexes.size() - 1;
					int top;
					if (topIndex >= 0 && topIndex < bottomIndex)
						top = rungBlockIndexes.get(topIndex + 1);
					else if (topIndex < 0 && topIndex >= -bottomIndex - 1)
						top = rungBlockIndexes.get(-topIndex - 1);
					else
						top = Integer.MAX_VALUE;
					int right = Integer.MAX_VALUE;
					List<SelectionSet.Cell> added = new ArrayList();
					for ( ; start < top && cells.contains(new SelectionSet.Cell(start, end)); ++start, end = cell.column)
					{
						SelectionSet.Cell r;
						while (end < right && cells.contains(r = new SelectionSet.Cell(start, end)))
						{
							++end;
							added.add(r);
						}
						right = Math.min(right, end);
					}
					// Mark range as added cells
					for (SelectionSet.Cell r : added)
						if (r.column < right)
							included.add(r);
					cellBlocks.add(new int[] { cell.row, cell.column, start - cell.row, right - cell.column });
				}
			}
			return cellBlocks;
		}
		
		private boolean containsCell(int row, int col)
		{
			// In rung mode the column is ignored and any column of a selected row counts.
			return (rungs.isEmpty() ? cells.contains(new SelectionSet.Cell(row, col)) : rungs.contains(row));
		}
		
		private boolean hasCellAbove(int row, int col)
		{
			return (rungs.isEmpty() ? cells.contains(new SelectionSet.Cell(row - 1, col)) : rungs.contains(row - 1));
		}
		
		private boolean hasCellBelow(int row, int col)
		{
			return (rungs.isEmpty() ? cells.contains(new SelectionSet.Cell(row + 1, col)) : rungs.contains(row + 1));
		}
		
		private boolean hasCellLeft(int row, int col)
		{
			return cells.contains(new SelectionSet.Cell(row, col - 1));
		}
		
		private boolean hasCellRight(int row, int col)
		{
			return cells.contains(new SelectionSet.Cell(row, col + 1));
		}
		
		// Modification
		
		private void load(SortedSet<Integer> rungSetLoad, SortedSet<int[]> cellsSetLoad)
		{
			rungs.clear();
			cells.clear();
			// Cells win when both are given, because getRows also saves cell rows as rungs.
			if (!cellsSetLoad.isEmpty())
				for (int[] cc : cellsSetLoad)
					cells.add(new SelectionSet.Cell(cc[0], cc[1]));
			else
				rungs.addAll(rungSetLoad);
		}
		
		/**
		 * Switches to rung mode with every row from rf to rl; rf > rl leaves the set empty.
		 */
		private void selectRows(int rf, int rl)
		{
			rungs.clear();
			cells.clear();
			for ( ; rf <= rl; ++rf) rungs.add(rf);
		}
		
		private void addRung(int r)
		{
			rungs.add(r);
		}
		
		private void addRungs(Collection<Integer> rows)
		{
			rungs.addAll(rows);
		}
		
		private void removeRow(int r)
		{
			rungs.remove(r);
		}
		
		private void setRange(int rf, int rl, int cs, int cl)
		{
			rungs.clear();
			cells.clear();
			// Non-positive column bounds leave the set empty.
			if (cs > 0 && cl > 0)
				addCells(rf, rl, cs, cl);
		}
		
		private void addCells(int rf, int rl, int cs, int cl)
		{
			// Rounds the start down to an odd column and the end up to an even one so whole pairs
			// are added: cs 4 and cl 5 become 3 and 6.
			cs = (((cs - 1) / 2) * 2 + 1);
			cl = ((cl + 1) / 2) * 2;
			for (int r = rf; r <= rl; ++r)
				for (int c = cs; c <= cl; ++c)
					cells.add(new SelectionSet.Cell(r, c));
		}
		
		private void removeCells(int rf, int rl, int cs, int cl)
		{
			for (int r = rf; r <= rl; ++r)
			{
				// Same rounding as addCells; repeating it per row changes nothing after the first.
				cs = (((cs - 1) / 2) * 2 + 1);
				cl = ((cl + 1) / 2) * 2;
				for (int c = cs; c <= cl; ++c)
					cells.remove(new SelectionSet.Cell(r, c));
			}
		}
		
		private void clipTo(int rowCount, int colCount)
		{
			for (Iterator<Integer> rIter = rungs.iterator(); rIter.hasNext(); )
			{
				if (rIter.next() >= rowCount)
					rIter.remove();
			}
			for (Iterator<SelectionSet.Cell> cellIter = cells.iterator(); cellIter.hasNext(); )
			{
				SelectionSet.Cell rc = cellIter.next();
				if (!(rc.row < rowCount && rc.column < colCount))
					cellIter.remove();
			}
		}
		
		private void shiftColumns(Collection<Integer> rows, int start, int delta)
		{
			// getRows returns a TreeSet, which the cast relies on; only rows both selected
			// and listed in rows are shifted.
			TreeSet<Integer> rn = (TreeSet) getRows();
			rn.retainAll(rows);
			if (!cells.isEmpty() && !rn.isEmpty())
			{
				TreeSet<SelectionSet.Cell> _cells = new TreeSet();
				for (SelectionSet.Cell cell : cells)
				{
					if (rn.contains(cell.row) && cell.column >= start && delta != 0)
					{
						// A shifted cell that would land on column 0 or below is dropped.
						if (cell.column + delta > 0)
							_cells.add(new SelectionSet.Cell(cell.row, cell.column + delta));
					}
					else
						_cells.add(cell);
				}
				cells = _cells;
			}
		}
		
		/**
		 * Displacements are applied from the last listed row to the first, so each still refers to
		 * the original numbering. Rows at or after it move by count and rows pushed below 0 are
		 * dropped: rows {5, 6} with displaced [2, 5] and count 1 become {7, 8}. inclAdded also
		 * selects each displaced row. Returns false in cell mode so the caller shifts cells
		 * instead.
		 */
		@SuppressWarnings("unchecked")
		private boolean shiftRungs(List<Integer> displacedRows, int count, boolean inclAdded)
		{
			if (!rungs.isEmpty())
			{
				for (ListIterator<Integer> iter = displacedRows.listIterator(displacedRows.size()); iter.hasPrevious(); )
				{
					int displacedRow = iter.previous();
					TreeSet<Integer> shiftedRungs = new TreeSet();
					for (Integer r : rungs)
					{
						int rs = (r < displacedRow ? r : r + count);
						if (rs >= 0)
							shiftedRungs.add(rs);
					}
					if (inclAdded)
						shiftedRungs.add(displacedRow);
					rungs = shiftedRungs;
				}
				return true;
			}
			return false;
		}
		
		/**
		 * Same reverse-order shift as shiftRungs, applied to cell rows and keeping each cell's
		 * column.
		 */
		@SuppressWarnings("unchecked")
		private boolean shiftCells(List<Integer> displacedRows, int count)
		{
			if (!cells.isEmpty())
			{
				for (ListIterator<Integer> it = displacedRows.listIterator(displacedRows.size()); it.hasPrevious(); )
				{
					int displacedRow = it.previous();
					TreeSet<SelectionSet.Cell> shiftedCells = new TreeSet();
					for (SelectionSet.Cell rc : cells)
					{
						if (rc.row < displacedRow)
							shiftedCells.add(rc);
						else
						{
							int rs = rc.row + count;
							if (rs >= 0)
								shiftedCells.add(new SelectionSet.Cell(rs, rc.column));
						}
					}
					cells = shiftedCells;
				}
				return true;
			}
			return false;
		}
		
		/**
		 * For each moved row, again from last to first, selected rows from that row on drop by one
		 * and rows falling below 0 disappear. Every rung block still sharing a row with the
		 * survivors is then selected whole. Cell selections just shift up one row per moved entry.
		 */
		private void retainRungBlocks(List<Integer> moveRungNums, List<? extends List<Integer>> rungBlocks)
		{
			if (!rungs.isEmpty())
			{
				TreeSet<Integer> rn = new TreeSet(rungs);
				
				ListIterator<Integer> it = moveRungNums.listIterator(moveRungNums.size());
				while (it.hasPrevious())
				{
					int moveRung = it.previous();
					TreeSet<Integer> shifted = new TreeSet(rn);
					rn.clear();
					for (int r : shifted)
					{
						if (r < moveRung || --r >= 0)
							rn.add(r);
					}
				}
				
				rungs.clear();
				for (List<Integer> rs : rungBlocks)
					if (rn.removeAll(rs))
						rungs.addAll(rs);
			}
			else
				shiftCells(moveRungNums, -1);
		}
		
		private void insertInto(List<Integer> displacedRows, int count)
		{
			// Rung mode takes priority; cells are shifted only when no rows are selected.
			if (!shiftRungs(displacedRows, count, false))
				shiftCells(displacedRows, count);
		}
		
		private void deleteFrom(List<Integer> displacedRows, int count)
		{
			// A positive count also reselects each displaced row.
			if (!shiftRungs(displacedRows, count, count > 0))
				shiftCells(displacedRows, count);
		}
		
		/** Container for a row/column pair, with sort and comparison functionality
		--------------------------------------------------------------------------*/
		
		private class Cell implements Comparable<Cell>
		{
			/**
			 * TreeSet membership is decided by compareTo, so cells with the same row and column
			 * are the same entry.
			 */
			private int row, column;
			
			private Cell(int row, int column)
			{
				this.row = row;
				this.column = column;
			}
			
			public boolean equals(Object o)
			{
				if (o instanceof Cell)
				{
					Cell rc = (Cell) o;
					return (row == rc.row && column == rc.column);
				}
				return false;
			}
			
			@Override
			public int compareTo(Cell rc)
			{
				// Row first, then column, matching CELL_ORDER.
				return (row == rc.row ? column - rc.column : row - rc.row);
			}
			
			public String toString()
			{
				return "(" + row + ", " + column + ")";
			}
		}
	}
}

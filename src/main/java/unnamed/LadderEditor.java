/*
 * The ladder editor of one task: a table of the task's rungs whose cells paint the rails, wires
 * and instructions, and the selection its LadderSelection holds. Clicks (on column 0 a whole
 * rung), drags, Shift- and Ctrl-clicks and the keys go through the LadderSelection; a right click
 * outside the selection first selects the cell under it. A double click on an instruction opens its
 * properties. An instruction
 * dropped on the editor (or pasted) is inserted at the cell under the pointer (or the cursor) as
 * one undoable edit. While the editor has the focus its task is the current task. Its popup menu
 * acts on the selected instruction, or else on the selected rungs.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInst_PID;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.Rung;

public class LadderEditor extends RungTable implements LadderSource {

    private static final int ROW_HEIGHT = 44;
    private static final int NUMBER_WIDTH = 40;
    private static final int INSTRUCTION_WIDTH = 96;
    private static final int WIRE_WIDTH = 16;
    private static final Color SELECTED_FILL = new Color(220, 230, 255);

    private final LadderSelection selection;
    private final JPopupMenu popup = new JPopupMenu();
    private int cursorRow;
    private int cursorColumn = 1;

    public LadderEditor(final AdcTask task) {
        super(new TaskProgramView(task));
        setTableHeader(null);
        setRowHeight(ROW_HEIGHT);
        setShowGrid(false);
        setIntercellSpacing(new java.awt.Dimension(0, 0));
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setRowSelectionAllowed(false);
        setDefaultRenderer(Object.class, new CellPainter());
        setTransferHandler(new DropHandler());
        setDropMode(DropMode.ON);
        selection = new LadderSelection(this);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    requestFocusInWindow();
                    Point p = e.getPoint();
                    if (e.isControlDown()) {
                        selection.toggleSelection(p);
                    } else if (e.isShiftDown()) {
                        selection.dragSelect(p);
                    } else if (columnAt(p.x) == 0) {
                        selection.selectRowAt(p);
                    } else {
                        selection.selectAt(p);
                    }
                } else if (SwingUtilities.isRightMouseButton(e) && !selection.isCellSelectedAt(e.getPoint())) {
                    selection.selectAt(e.getPoint());
                    prepareActions();
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    prepareActions();
                    if (InstructionPropertiesAction.getInstance().getTarget() != null) {
                        InstructionPropertiesAction.getInstance().actionPerformed(new ActionEvent(LadderEditor.this, ActionEvent.ACTION_PERFORMED, null));
                    }
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && !e.isControlDown()) {
                    selection.dragSelect(e.getPoint());
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        bind("LEFT", selection::moveLeft);
        bind("RIGHT", selection::moveRight);
        bind("UP", selection::moveUp);
        bind("DOWN", selection::moveDown);
        bind("HOME", selection::moveToRungStart);
        bind("END", selection::moveToRungEnd);
        bind("shift LEFT", selection::shrinkRight);
        bind("shift RIGHT", selection::shrinkLeft);
        bind("shift HOME", selection::extendToLeftEdge);
        bind("shift END", selection::extendToRightEdge);
        bind("shift UP", selection::growUp);
        bind("shift DOWN", selection::growDown);
        bind("shift PAGE_UP", selection::growUpByRung);
        bind("shift PAGE_DOWN", selection::growDownByRung);
        bind("ctrl shift HOME", selection::extendToFirstRow);
        bind("ctrl shift END", selection::extendToLastRow);
        bind("ctrl A", selection::selectAllRows);
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                AppContext.setCurrentTask(task);
            }
        });
        AppContext.setCurrentTask(task);
        popup.add(MonitorInDataViewAction.getInstance());
        popup.add(PidTuningAction.getInstance());
        popup.add(InstructionPropertiesAction.getInstance());
        popup.add(ShowInTagCrossReferenceAction.getInstance());
        setComponentPopupMenu(popup);
    }

    @Override
    public JPopupMenu getComponentPopupMenu() {
        prepareActions();
        return popup;
    }

    /**
     * Swing asks for the popup's place before the editor's mouse listener sees the press that
     * triggers it, so a right click outside the selection selects the cell under it here.
     */
    @Override
    public Point getPopupLocation(MouseEvent e) {
        if (e != null && !selection.isCellSelectedAt(e.getPoint())) {
            selection.selectAt(e.getPoint());
            prepareActions();
        }
        return null;
    }

    /**
     * Gives the popup's actions the selection: the instruction that alone is selected (the owner
     * of a placeholder) and its row, or else the selected rows. The editor's task becomes the
     * current task.
     */
    private void prepareActions() {
        AppContext.setCurrentTask((AdcTask) getTableModel().getProgramSource());
        AdcInstruction inst = null;
        Integer[] rows = selection.getSelectedRungs().toArray(new Integer[0]);
        if (!selection.hasRungSelection() && selection.getLastColumn() == selection.getFirstColumn() + 1) {
            int row = selection.getFirstRow();
            Rung rung = (Rung) getRowData(row);
            inst = rung == null ? null : rung.getInstruction(selection.getFirstColumn());
            if (inst instanceof AdcInst_NULL) {
                row -= ((AdcInst_NULL) inst).getPosition();
                inst = ((Rung) getRowData(row)).getInstruction(selection.getFirstColumn());
            }
            if (inst != null && selection.getLastRow() < row + inst.getNumRungs()) {
                rows = new Integer[]{row};
            } else {
                inst = null;
            }
        }
        MonitorInDataViewAction.getInstance().setTable(this);
        MonitorInDataViewAction.getInstance().setRungRows(rows);
        MonitorInDataViewAction.getInstance().setInstruction(inst);
        MonitorInDataViewAction.getInstance().setEnabled(rows.length > 0);
        PidTuningAction.getInstance().setPidInstruction(inst instanceof AdcInst_PID ? (AdcInst_PID) inst : null);
        PidTuningAction.getInstance().setEnabled(inst instanceof AdcInst_PID && AppContext.isOnline());
        InstructionPropertiesAction.getInstance().setTarget(inst);
        InstructionPropertiesAction.getInstance().setEnabled(inst != null);
        ShowInTagCrossReferenceAction.getInstance().setTable(this);
        ShowInTagCrossReferenceAction.getInstance().setRungRows(rows);
        ShowInTagCrossReferenceAction.getInstance().setInstruction(inst);
        ShowInTagCrossReferenceAction.getInstance().setEnabled(rows.length > 0);
    }

    private void bind(String key, final Runnable run) {
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(key), key);
        getActionMap().put(key, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                run.run();
            }
        });
    }

    public LadderSelection getSelection() {
        return selection;
    }

    @Override
    public LadderEditor getLadderEditor() {
        return this;
    }

    @Override
    public void createDefaultColumnsFromModel() {
        super.createDefaultColumnsFromModel();
        int last = getColumnCount() - 1;
        for (int c = 0; c <= last; c++) {
            TableColumn column = getColumnModel().getColumn(c);
            int width = c == 0 ? NUMBER_WIDTH : c % 2 == 1 && c < last ? INSTRUCTION_WIDTH : WIRE_WIDTH;
            column.setMinWidth(width);
            column.setPreferredWidth(width);
        }
    }

    /**
     * Keeps the selection inside the program after it changed.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        if (selection != null) {
            selection.clampSelections();
        }
    }

    /**
     * The row at y; above the first row 0, below the last row the last one.
     */
    public int rowAt(int y) {
        int r = rowAtPoint(new Point(0, y));
        return r >= 0 ? r : y < 0 ? 0 : getRowCount() - 1;
    }

    /**
     * The column at x; left of the table 0, right of it the last column.
     */
    public int columnAt(int x) {
        int c = columnAtPoint(new Point(x, 0));
        return c >= 0 ? c : x < 0 ? 0 : getColumnCount() - 1;
    }

    /**
     * The first row of the rung a page of rows below the row (for paging down by rungs).
     */
    public int getRungFirstRow(int row) {
        return getTableModel().getProgram().getRungBlockIndices(Math.min(row + pageRows(), getRowCount() - 1)).get(0);
    }

    /**
     * The last row of the rung a page of rows above the row (for paging up by rungs).
     */
    public int getRungLastRow(int row) {
        List<Integer> block = getTableModel().getProgram().getRungBlockIndices(Math.max(row - pageRows(), 0));
        return block.get(block.size() - 1);
    }

    private int pageRows() {
        return Math.max(1, getVisibleRect().height / getRowHeight() - 1);
    }

    public void refresh() {
        repaint();
    }

    public void scrollToRow(int row) {
        scrollRectToVisible(getCellRect(row, 0, true));
    }

    /**
     * Makes the cell the cursor and shows it; column -1 keeps the cursor's column.
     */
    public void selectCell(int row, int column) {
        cursorRow = row;
        if (column >= 0) {
            cursorColumn = column;
        }
        scrollRectToVisible(getCellRect(row, Math.max(column, 0), true));
    }

    /**
     * The centre of the cursor cell.
     */
    public Point getCursorPoint() {
        Rectangle cell = getCellRect(cursorRow, cursorColumn, true);
        return new Point((int) cell.getCenterX(), (int) cell.getCenterY());
    }

    /**
     * Inserts the instruction at the cell of the row and column (the column pair's instruction
     * column) as one undoable edit, and selects it.
     */
    public void insertInstruction(int row, int column, AdcInstruction inst) {
        final AdcRllProgram program = getTableModel().getProgram();
        final int c = Math.max(1, ((Math.min(column, getColumnCount() - 2) - 1) / 2) * 2 + 1);
        final Object before = program.snapshot();
        program.insertInstruction(row, c, inst);
        final Object after = program.snapshot();
        CommandQueue.perform(() -> program.restore(after), () -> program.restore(before));
        selection.select(row, c);
    }

    /**
     * Takes instructions dropped on the editor, or pasted at its cursor.
     */
    private class DropHandler extends AdcTransferHandler {

        @Override
        public boolean canImport(JComponent comp, Transferable t, Location loc) {
            return loc != null && t.isDataFlavorSupported(InstructionTransferable.INSTRUCTION_FLAVOR);
        }

        @Override
        public boolean importData(JComponent comp, Transferable t, Location loc, Location dropLoc, Operation op) {
            Location at = dropLoc != null ? dropLoc : loc;
            try {
                insertInstruction(at.getRow(), at.getColumn(), (AdcInstruction) t.getTransferData(InstructionTransferable.INSTRUCTION_FLAVOR));
                return true;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return false;
            }
        }

        @Override
        protected Transferable createTransferable(JComponent comp, Location loc) {
            return null;
        }

        @Override
        protected void exportDone(JComponent src, Transferable data, Location loc, Operation op) {
        }

        @Override
        protected Location getDnDLocation(JComponent comp, TransferHandler.DropLocation loc) {
            Point p = loc.getDropPoint();
            return new Location(p, rowAt(p.y), columnAt(p.x));
        }

        @Override
        protected Location getLocation(JComponent comp) {
            return new Location(getCursorPoint(), cursorRow, cursorColumn);
        }
    }

    /**
     * Paints one cell: the rung number and left rail, the right rail, a wire, or an instruction box
     * (in its category's colour while colouring is on), then the selection with its edges.
     */
    private class CellPainter extends JComponent implements TableCellRenderer {

        private int row;
        private int column;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int r, int c) {
            row = r;
            column = c;
            return this;
        }

        @Override
        protected void paintComponent(Graphics g0) {
            Graphics2D g = (Graphics2D) g0;
            int w = getWidth();
            int h = getHeight();
            int mid = h / 2;
            int last = getColumnCount() - 1;
            Rung rung = (Rung) getRowData(row);
            boolean selected = selection.isCellSelected(row, column);
            g.setColor(selected ? SELECTED_FILL : Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.setColor(Color.DARK_GRAY);
            AdcInstruction inst = rung == null ? null : rung.getInstruction(column);
            if (column == 0) {
                if (rung != null && rung.getSubRungNumber() == 0) {
                    g.drawString(String.valueOf(rung.getRungNumber() + 1), 4, mid + 4);
                }
                g.fillRect(w - 3, 0, 3, h);
            } else if (column == last) {
                g.fillRect(0, 0, 3, h);
            } else if (inst == null) {
                g.drawLine(0, mid, w, mid);
            } else {
                paintInstruction(g, rung, inst, w, h);
            }
            if (selected) {
                boolean rows = selection.hasRungSelection();
                g.setColor(selection.getSelectionColor());
                g.setStroke(new BasicStroke(2));
                if (selection.isRungBoundaryAbove(row, column)) {
                    g.drawLine(0, 1, w, 1);
                }
                if (selection.isRungBoundaryBelow(row, column)) {
                    g.drawLine(0, h - 1, w, h - 1);
                }
                if (rows ? column == 0 : selection.isLeftEdge(row, column)) {
                    g.drawLine(1, 0, 1, h);
                }
                if (rows ? column == last : selection.isRightEdge(row, column)) {
                    g.drawLine(w - 1, 0, w - 1, h);
                }
            }
        }

        /**
         * A box over the rows the instruction spans: its top cell holds the name and the first
         * operands, the cells of its placeholders continue the sides.
         */
        private void paintInstruction(Graphics2D g, Rung rung, AdcInstruction inst, int w, int h) {
            int position = inst instanceof AdcInst_NULL ? ((AdcInst_NULL) inst).getPosition() : 0;
            Rung top = (Rung) getRowData(row - position);
            AdcInstruction owner = top == null ? null : top.getInstruction(column);
            int[] placements = owner == null ? new int[]{1} : owner.getRungPlacements();
            boolean first = position == 0;
            boolean end = position == placements[placements.length - 1] - 1;
            int y0 = first ? 4 : 0;
            int y1 = end ? h - 4 : h;
            InstructionCatalog.Instruction entry = owner == null ? null : InstructionCatalog.Instruction.getInstruction(owner.getClass());
            Color fill = entry != null && InstructionPanelController.getInstance().isColoringEnabled() ? entry.getCategory().getColor() : Color.LIGHT_GRAY;
            g.setColor(fill);
            g.fillRect(6, y0, w - 12, y1 - y0);
            g.setColor(Color.DARK_GRAY);
            g.drawLine(0, h / 2, 6, h / 2);
            g.drawLine(w - 6, h / 2, w, h / 2);
            g.drawLine(6, y0, 6, y1);
            g.drawLine(w - 7, y0, w - 7, y1);
            if (first) {
                g.drawLine(6, y0, w - 7, y0);
            }
            if (end) {
                g.drawLine(6, y1, w - 7, y1);
            }
            if (first && entry != null) {
                g.setFont(LadderEditor.this.getFont().deriveFont(Font.BOLD));
                g.drawString(entry.getShortCut(), 10, y0 + 14);
                g.setFont(LadderEditor.this.getFont());
                AdcDataOperand op = owner.getDataOperand(0);
                g.drawString(op == null ? "?" : op.getTagName(), 10, y0 + 30);
            }
        }
    }
}

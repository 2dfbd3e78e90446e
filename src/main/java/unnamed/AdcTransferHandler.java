/*
 * A TransferHandler that hands its subclasses the place in the component a transfer concerns: a
 * drop gives the Location under the pointer (getDnDLocation), a paste and a drag start the
 * component's own current Location (getLocation). The Swing action codes become Operations.
 */
package unnamed;

import java.awt.Point;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public abstract class AdcTransferHandler extends TransferHandler {

    /**
     * A place in a component: a point and the row and column of a table there.
     */
    public static class Location {

        private final Point point;
        private final int row;
        private final int column;

        public Location(Point point, int row, int column) {
            this.point = point;
            this.row = row;
            this.column = column;
        }

        public Point getPoint() {
            return point;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum Operation {
        NONE, COPY, MOVE, LINK;

        static Operation of(int action) {
            return action == COPY_OR_MOVE || action == TransferHandler.MOVE ? MOVE
                    : action == TransferHandler.COPY ? COPY : action == TransferHandler.LINK ? LINK : NONE;
        }
    }

    public abstract boolean canImport(JComponent comp, Transferable t, Location loc);

    public abstract boolean importData(JComponent comp, Transferable t, Location loc, Location dropLoc, Operation op);

    protected abstract Transferable createTransferable(JComponent comp, Location loc);

    protected abstract void exportDone(JComponent src, Transferable data, Location loc, Operation op);

    protected abstract Location getDnDLocation(JComponent comp, TransferHandler.DropLocation loc);

    /**
     * The component's current place, or null when it has none.
     */
    protected Location getLocation(JComponent comp) {
        return null;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        JComponent comp = (JComponent) support.getComponent();
        return canImport(comp, support.getTransferable(), support.isDrop() ? getDnDLocation(comp, support.getDropLocation()) : getLocation(comp));
    }

    @Override
    public boolean importData(TransferSupport support) {
        JComponent comp = (JComponent) support.getComponent();
        Location dropLoc = support.isDrop() ? getDnDLocation(comp, support.getDropLocation()) : null;
        Operation op = Operation.of(support.isDrop() ? support.getDropAction() : COPY);
        return canImport(support) && importData(comp, support.getTransferable(), getLocation(comp), dropLoc, op);
    }

    @Override
    protected Transferable createTransferable(JComponent comp) {
        return createTransferable(comp, getLocation(comp));
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        exportDone(source, data, getLocation(source), Operation.of(action));
    }
}

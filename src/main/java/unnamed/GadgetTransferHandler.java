/*
 * Drag and drop of gadgets in the page tree: the selected gadgets dragged onto a page node go to
 * that page in front; dropped between the gadgets of a page, they go there in the page's stacking
 * order. One undoable edit.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.hmi.Editor;

public class GadgetTransferHandler extends TransferHandler {

    /**
     * Marks a transfer carrying a List of gadgets; createTransferable offers only this flavor, and
     * canImport accepts nothing else, so only drags from a tree served by this handler can drop
     * here.
     */
    static final DataFlavor GADGETS = new DataFlavor(List.class, "HMI gadgets");

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // Only selected nodes whose user object is a gadget are kept, so selected pages and other
        // nodes are dropped from the drag.
        final List<BaseGadget> gadgets = new ArrayList<BaseGadget>();
        TreePath[] paths = ((JTree) c).getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (o instanceof BaseGadget) {
                    gadgets.add((BaseGadget) o);
                }
            }
        }
        // With no gadget selected the result is null, and Swing then starts no drag.
        return gadgets.isEmpty() ? null : new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {GADGETS};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return GADGETS.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) {
                // The same list comes back for any flavor asked; importData reads it as the
                // gadgets to move.
                return gadgets;
            }
        };
    }

    /**
     * The page node of the drop and the place among its gadgets, or null.
     */
    private static Object[] target(TransferSupport support) {
        JTree.DropLocation drop = (JTree.DropLocation) support.getDropLocation();
        if (drop.getPath() == null) {
            return null;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) drop.getPath().getLastPathComponent();
        // A drop on or between the children of a page node. The child index is -1 when the drop
        // lands on the node itself, and clamping gives 0, the front.
        if (node.getUserObject() instanceof Editor) {
            return new Object[] {node, Math.max(0, drop.getChildIndex())};
        }
        // A drop onto a gadget node becomes a drop into its page at that gadget's position, so the
        // moved gadgets land just before it. A drop between a gadget's own children gives null.
        if (node.getUserObject() instanceof BaseGadget && drop.getChildIndex() < 0) {
            DefaultMutableTreeNode page = (DefaultMutableTreeNode) node.getParent();
            return new Object[] {page, page.getIndex(node)};
        }
        return null;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        return support.isDrop() && support.isDataFlavorSupported(GADGETS) && target(support) != null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        final List<BaseGadget> moved;
        try {
            moved = (List<BaseGadget>) support.getTransferable().getTransferData(GADGETS);
        } catch (Exception e) {
            return false;
        }
        Object[] target = target(support);
        final Editor page = (Editor) ((DefaultMutableTreeNode) target[0]).getUserObject();
        final int index = (Integer) target[1];
        final HTMLEditorContent content = HTMLEditorContent.getInstance();
        // The whole move, removal and insertion, runs as one edit named "Move Objects".
        content.edit("Move Objects", () -> {
            List<BaseGadget> list = page.getGadgets();
            int at = index;
            // The drop index counts the moved gadgets that sit before it, and their removal shifts
            // the later positions down. Example: from [A, B, C, D], moving A and C with a drop at
            // 3 (before D) gives at = 1, removal leaves [B, D], and inserting at 1 gives [B, A, C,
            // D].
            for (int i = 0; i < index && i < list.size(); i++) {
                if (moved.contains(list.get(i))) {
                    at--;
                }
            }
            // Removes the moved gadgets from whichever page holds them. The list is then read
            // again so the insert works on the page without them.
            content.removeGadgets(moved);
            list = page.getGadgets();
            // Clamping keeps a drop past the end valid, for example when gadgets moved from
            // another page made the index larger than this page's list.
            list.addAll(Math.min(at, list.size()), moved);
            page.setGadgets(list);
        });
        return true;
    }
}

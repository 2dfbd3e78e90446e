/*
 * Draws the page tree's nodes: a group by its name, a page by its name (marked when shared), a
 * gadget by its type and first tag (marked when locked or grouped), each with a tooltip.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.hmi.HMI;

/**
 * Returns itself, the reused label of the default renderer, set up afresh for each node.
 */
public class PageTreeCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // A tree node gives its user object; any other value is used as is.
        Object o = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        // The fallback text for nodes that match no case below; a null object shows as "null".
        String text = String.valueOf(o);
        // Stays null for other nodes, so the reused label drops the tooltip of the row drawn
        // before.
        String tip = null;
        if (o instanceof HMI) {
            HMI hmi = (HMI) o;
            // A group named Main with 3 pages of 800 by 480 gives "HMI group Main: 3 page(s), 800
            // x 480".
            tip = "HMI group " + hmi.getName() + ": " + hmi.getEditors().size() + " page(s), " + hmi.getWidth() + " x " + hmi.getHeight();
        } else if (o instanceof Editor) {
            Editor page = (Editor) o;
            text = page.getName() + (page.isSharedPage() ? " (shared)" : "");
            tip = "Page " + page.getName() + ": " + page.getGadgets().size() + " object(s)";
        } else if (o instanceof BaseGadget) {
            BaseGadget gadget = (BaseGadget) o;
            GadgetData d = gadget.getGadgetData();
            String[] tags = gadget.getTagNames();
            // Only the first tag is shown; a Button bound to tags Start and Stop, locked and in
            // group 2, reads "Button [Start] (locked) (group 2)", and a gadget with no type reads
            // "Object".
            text = (gadget.getGadgetType() == null ? "Object" : gadget.getGadgetType().getName()) + (tags.length > 0 ? " [" + tags[0] + "]" : "")
                    + (d.getLockMoveResize() ? " (locked)" : "") + (d.hasGroupIdAssigned() ? " (group " + d.getGadgetGroupId() + ")" : "");
            tip = "At " + d.getLocationX() + ", " + d.getLocationY() + ", size " + d.getWidth() + " x " + d.getHeight();
        }
        // Hands over the built text instead of the node, so the label shows it while the
        // superclass still applies selection, focus and icon.
        super.getTreeCellRendererComponent(tree, text, sel, expanded, leaf, row, hasFocus);
        setToolTipText(tip);
        return this;
    }
}

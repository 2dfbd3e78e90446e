/*
 * Popup menu with expand-all and collapse-all entries that use the shared singleton actions, so
 * they act on the table first given to those actions.
 */
package unnamed;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.swing.JidePopupMenu;

/**
 * Popup menu for the tag cross reference table 
 */
public class TagCrossRefPopupMenu extends JidePopupMenu {
    public TagCrossRefPopupMenu(HierarchicalTable table ) {
        
        add(ExpandAllAction.getInstance(table));
        add(CollapseAllAction.getInstance(table));
        
    }
}

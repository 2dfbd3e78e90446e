/*
 * Toolbar action that expands every row of a JIDE HierarchicalTable. One shared instance is
 * created on the first getInstance call, and it keeps the table passed at that time.
 */
package unnamed;

import com.jidesoft.grid.HierarchicalTable;

import java.awt.event.ActionEvent;

public class ExpandAllAction extends ToolbarAction {
    private static ExpandAllAction instance=null;
    
    private HierarchicalTable table=null;
    
    /**
     * The table argument matters only on the first call; later calls return the instance bound to
     * the first table.
     */
    protected static synchronized ExpandAllAction getInstance(HierarchicalTable table) {
        return (instance == null ? instance = new ExpandAllAction(table) : instance);    
    }
    
    private ExpandAllAction(HierarchicalTable table) {
      super(IconLoader.getString("apps/uilabels/TagCrossRef", "EXPAND_ACTION"));
      setTooltipText(IconLoader.getString("apps/uilabels/TagCrossRef", "EXPAND_ACTION"));
      this.table = table;
    }
    
    @Override
    public void performAction(ActionEvent ae) {
        try {
            table.expandAllRows();
        }
        catch (Exception e) {
          // Failures are logged and not passed to the caller.
          ErrorLogger.log(e);
        }
    }
}

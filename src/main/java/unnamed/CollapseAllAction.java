/*
 * Toolbar action that collapses every expanded row of a JIDE HierarchicalTable. One shared
 * instance is created on the first getInstance call, and it keeps the table passed at that time.
 */
package unnamed;

import com.jidesoft.grid.HierarchicalTable;

import java.awt.event.ActionEvent;

public class CollapseAllAction extends ToolbarAction {
    private static CollapseAllAction instance=null;
    
    private HierarchicalTable table=null;
    
    /**
     * The table argument matters only on the first call; later calls return the instance bound to
     * the first table.
     */
    protected static synchronized CollapseAllAction getInstance(HierarchicalTable table) {
        return (instance == null ? instance = new CollapseAllAction(table) : instance);    
    }
    
    private CollapseAllAction(HierarchicalTable table) {
      super(IconLoader.getString("apps/uilabels/TagCrossRef", "COLLAPSE_ACTION"));
      setTooltipText(IconLoader.getString("apps/uilabels/TagCrossRef", "COLLAPSE_ACTION"));
      this.table = table;
    }
    
    @Override
    public void performAction(ActionEvent ae) {
        try {
            table.collapseAllRows();
        }
        catch (Exception e) {
          // Failures are logged and not passed to the caller.
          ErrorLogger.log(e);
        }
    }
}

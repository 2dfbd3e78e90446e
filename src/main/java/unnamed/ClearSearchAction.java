/*
 * Toolbar action, shown with the clear-search icon and a matching tooltip, that asks the
 * TagCrossRefController singleton to clear the current search. A single instance is created lazily
 * on the first getInstance call. Any exception from the controller is logged instead of reaching
 * the toolbar.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ClearSearchAction extends ToolbarAction {
    private static ClearSearchAction instance=null;
    
    protected static synchronized ClearSearchAction getInstance() {
        return (instance == null ? instance = new ClearSearchAction() : instance);    
    }
    
    private ClearSearchAction() {
      super(IconLoader.getString("apps/uilabels/TagCrossRef", "CLEAR_SEARCH_ACTION"),
              new ImageIcon(IconLoader.getImageUrl("apps/images/cross_reference/clear_search.png")));
      setTooltipText(IconLoader.getString("apps/uilabels/TagCrossRef", "CLEAR_SEARCH_ACTION"));
    }
    
    @Override
    public void performAction(ActionEvent ae) {
        try {
            TagCrossRefController.getInstance().clearSearch();
        }
        catch (Exception e) {
          ErrorLogger.log(e);
        }
    }
}

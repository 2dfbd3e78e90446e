/*
 * Toolbar action, shown with the tag database icon and a matching tooltip, that asks the
 * TagCrossRefController singleton to switch the view to tag mode. A single instance is created
 * lazily on the first getInstance call. Any exception from the controller is logged instead of
 * reaching the toolbar.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ToggleTagAction extends ToolbarAction {
    private static ToggleTagAction instance=null;
    
    protected static synchronized ToggleTagAction getInstance() {
        return (instance == null ? instance = new ToggleTagAction() : instance);    
    }
    
    private ToggleTagAction() {
      super(IconLoader.getString("apps/uilabels/TagCrossRef", "TOGGLE_TAG_ACTION"),
              new ImageIcon(IconLoader.getImageUrl("apps/images/tag_database.png")));
      setTooltipText(IconLoader.getString("apps/uilabels/TagCrossRef", "TOGGLE_TAG_ACTION"));
    }
    
    @Override
    public void performAction(ActionEvent ae) {
        try {
            TagCrossRefController.getInstance().showTagMode();
        }
        catch (Exception e) {
          // Failures are logged and not passed to the caller.
          ErrorLogger.log(e);
        }
    }
}

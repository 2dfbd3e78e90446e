/*
 * Toolbar action, shown with the instruction icon and a matching tooltip, that asks the
 * TagCrossRefController singleton to switch the view to instruction mode. A single instance is
 * created lazily on the first getInstance call. Any exception from the controller is logged
 * instead of reaching the toolbar.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ToggleInstAction extends ToolbarAction  {
    private static ToggleInstAction instance=null;
    
    protected static synchronized ToggleInstAction getInstance() {
        return (instance == null ? instance = new ToggleInstAction() : instance);    
    }
    
    private ToggleInstAction() {
      super(IconLoader.getString("apps/uilabels/TagCrossRef", "TOGGLE_INST_ACTION"),
        new ImageIcon(IconLoader.getImageUrl("apps/images/cross_reference/instruction_comment.png")));
      setTooltipText(IconLoader.getString("apps/uilabels/TagCrossRef", "TOGGLE_INST_ACTION"));
    }
    
    @Override
    public void performAction(ActionEvent ae) {
        try {
            TagCrossRefController.getInstance().showInstMode();
        }
        catch (Exception e) {
          // Failures are logged and not passed to the caller.
          ErrorLogger.log(e);
        }
    }
}

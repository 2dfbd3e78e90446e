/*
 * Toolbar action, shown with the task editor icon and a matching tooltip, that asks the
 * TagCrossRefController singleton to switch the view to task mode. A single instance is created
 * lazily on the first getInstance call. Any exception from the controller is logged instead of
 * reaching the toolbar.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ToggleTaskAction extends ToolbarAction {
    private static ToggleTaskAction instance=null;
    
    protected static synchronized ToggleTaskAction getInstance() {
        return (instance == null ? instance = new ToggleTaskAction() : instance);    
    }
    
    private ToggleTaskAction() {
      super(IconLoader.getString("apps/uilabels/TagCrossRef", "TOGGLE_TASK_ACTION"),
              new ImageIcon(IconLoader.getImageUrl("apps/images/task_editor.png")));
      setTooltipText(IconLoader.getString("apps/uilabels/TagCrossRef", "TOGGLE_TASK_ACTION"));
    }
    
    @Override
    public void performAction(ActionEvent ae) {
        try {
            TagCrossRefController.getInstance().showTaskMode();
        }
        catch (Exception e) {
          // Failures are logged and not passed to the caller.
          ErrorLogger.log(e);
        }
    }
}

/*
 * Toggle action for the execute-outputs mode. It keeps its state in ExecOutputsModel's static flag
 * and mirrors that state into "selected". Like the breakpoint action, it is enabled only while
 * online and debugging, and its tooltip gives the reason when it is disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class ExecuteOutputsAction extends ToolbarAction {

    private static ExecuteOutputsAction instance;

    static public synchronized ExecuteOutputsAction getInstance() {
        if (instance == null) {
            instance = new ExecuteOutputsAction();
        }
        return instance;
    }

    public ExecuteOutputsAction() {
        super(IconLoader.getString("apps/uilabels/AdcEditorPanel", "EXEC_OUTPUTS"),
            new ImageIcon(IconLoader.getImageUrl("apps/images/exec_outputs.png")));
        putValue("SHORTNAME", IconLoader.getString("apps/uilabels/AdcEditorPanel", "EXEC_OUTPUTS"));
        putValue("BasicToolTip", IconLoader.getString("apps/uilabels/AdcEditorPanel", "EXEC_OUTPUTS"));
        // The initial toggle state comes from the model rather than a fixed default.
        putValue("selected", ExecOutputsModel.isExecuteOutputs());
        listenDebugState();
        listenOnlineState();
    }

    @Override
    public void performAction(ActionEvent e) {
        // The event source must be an AbstractButton; its state after the click becomes the new
        // mode.
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        ExecOutputsModel.setExecuteOutputs(selected);
        putValue("selected", selected);
        // The refresh runs after the flag is stored, so it sees the new mode.
        new ExecOutputsModel().refresh();
    }

    @Override
    public boolean refreshEnabledState() {
        // builds a tooltip that indicates why the command is disabled.
        String msg = "<html>" + getValue("BasicToolTip");
        // When offline, the offline reason is shown instead of the not-debugging one.
        if (!online) {
            msg += "<br>" + IconLoader.getString("apps/uilabels/AdcEditorPanel", "DISABLED_OFFLINE") + "</html>";
        } else if (!debugging) {
            msg += "<br>" + IconLoader.getString("apps/uilabels/AdcEditorPanel", "DISABLED_NOT_DEBUG") + "</html>";
        }
        putValue(Action.SHORT_DESCRIPTION, msg);
        return online && debugging;

    }

}

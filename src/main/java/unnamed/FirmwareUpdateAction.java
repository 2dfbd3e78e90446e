/*
 * Lazily created singleton action that opens a firmware dialog for the current firmware context
 * each time it fires; its toolbar short name uses a separate button label from the menu text.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class FirmwareUpdateAction extends ToolbarAction {

    private static FirmwareUpdateAction instance;

    static public synchronized FirmwareUpdateAction getInstance() {
        if (instance == null) {
            instance = new FirmwareUpdateAction();
        }
        return instance;
    }

    protected FirmwareUpdateAction() {
        super(IconLoader.getString("apps/uilabels/AdcActions", "UPDATE_FIRMWARE_MI"),
            new ImageIcon(IconLoader.getImageUrl("apps/images/flash.png")));
        putValue("SHORTNAME", IconLoader.getString("apps/uilabels/AdcActions", "UPDATE_FIRMWARE_BTN"));
    }

    @Override
    public void performAction(final ActionEvent e) {
        // A new dialog is built on every invocation, so no dialog state carries over between uses.
        new FirmwareDialog(FirmwareContext.getInstance()).setVisible(true);
    }
}

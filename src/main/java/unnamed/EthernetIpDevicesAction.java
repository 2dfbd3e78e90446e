/*
 * Singleton action of PLC > EtherNet/IP Devices: opens the list of the current project's
 * EtherNet/IP client devices.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class EthernetIpDevicesAction extends ToolbarAction {

    private static EthernetIpDevicesAction instance;

    public static synchronized EthernetIpDevicesAction getInstance() {
        if (instance == null) {
            instance = new EthernetIpDevicesAction();
        }
        return instance;
    }

    protected EthernetIpDevicesAction() {
        super(IconLoader.getString("apps/uilabels/AdcEthernetIPConfig", "EIP_DEVICES_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        new EthernetIpDevicesDialog(ButtonMenuHelper.getMainFrame(), AppContext.getCurrentProject()).setVisible(true);
    }
}

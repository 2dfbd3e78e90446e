/*
 * Modal list of a project's EtherNet/IP client devices. Add and Edit open EthernetIpConfigPanel in
 * a dialog on a new device or the selected one: OK checks the panel and saves it, with the new
 * device added to the project, as one undoable step; Cancel leaves the project as it was.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Window;

public class EthernetIpDevicesDialog extends ListEditDialog<AdcEthernetIPClient> {

    private static final String BUNDLE = "apps/uilabels/AdcEthernetIPConfig";

    public EthernetIpDevicesDialog(Window parent, AdcProject project) {
        super(parent, IconLoader.getString(BUNDLE, "EIP_DEVICES_TITLE"), project.getEipDevices());
    }

    /** A device named after its id number, on the first Ethernet port. */
    @Override
    protected AdcEthernetIPClient newItem() {
        AdcEthernetIPClient device = new AdcEthernetIPClient(nextIdNumber(), "Device" + nextIdNumber(), null);
        AppContext.getSystemConfig().getEthernetPortNames().stream().findFirst().ifPresent(device::setEthernetPortName);
        return device;
    }

    private int nextIdNumber() {
        return items.stream().mapToInt(AdcEthernetIPClient::getIdNumber).max().orElse(0) + 1;
    }

    @Override
    protected void edit(AdcEthernetIPClient device, boolean isNew) {
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(IconLoader.getString(BUNDLE, "EIP_DEVICE_TITLE", device.getDeviceName()));
        EthernetIpConfigPanel panel = new EthernetIpConfigPanel(dialog, device);
        editInDialog(dialog, panel, device, isNew, panel::loadFromDevice, panel::verify, panel::save);
    }
}

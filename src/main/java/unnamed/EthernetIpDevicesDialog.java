/*
 * Modal list of a project's EtherNet/IP client devices. Add and Edit open EthernetIpConfigPanel in
 * a dialog on a new device or the selected one: OK checks the panel and saves it, with the new
 * device added to the project, as one undoable step; Cancel leaves the project as it was.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.project.AdcProject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class EthernetIpDevicesDialog extends BaseDialog {

    private static final String BUNDLE = "apps/uilabels/AdcEthernetIPConfig";

    private final List<AdcEthernetIPClient> devices;
    private final DefaultListModel<AdcEthernetIPClient> listModel = new DefaultListModel<>();
    private final JList<AdcEthernetIPClient> list = new JList<>(listModel);

    public EthernetIpDevicesDialog(Window parent, AdcProject project) {
        super(parent);
        this.devices = project.getEipDevices();
        setTitle(IconLoader.getString(BUNDLE, "EIP_DEVICES_TITLE"));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        devices.forEach(listModel::addElement);

        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> edit(newDevice(), true));
        JButton editButton = new JButton("Edit");
        editButton.setEnabled(false);
        editButton.addActionListener(e -> edit(list.getSelectedValue(), false));
        list.addListSelectionListener(e -> editButton.setEnabled(list.getSelectedIndex() >= 0));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> dispose());
        registerCancelButton(closeButton);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(addButton);
        buttons.add(editButton);
        buttons.add(closeButton);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(320, 200));
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    /** A device named after its id number, on the first Ethernet port. */
    private AdcEthernetIPClient newDevice() {
        AdcEthernetIPClient device = new AdcEthernetIPClient(nextIdNumber(), "Device" + nextIdNumber(), null);
        AppContext.getSystemConfig().getEthernetPortNames().stream().findFirst().ifPresent(device::setEthernetPortName);
        return device;
    }

    private int nextIdNumber() {
        return devices.stream().mapToInt(AdcEthernetIPClient::getIdNumber).max().orElse(0) + 1;
    }

    private void edit(AdcEthernetIPClient device, boolean isNew) {
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(IconLoader.getString(BUNDLE, "EIP_DEVICE_TITLE", device.getDeviceName()));
        EthernetIpConfigPanel panel = new EthernetIpConfigPanel(dialog, device);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (!panel.verify()) {
                return;
            }
            CommandQueue.beginBatch();
            if (isNew) {
                CommandQueue.perform(() -> devices.add(device), () -> devices.remove(device));
            }
            panel.save();
            CommandQueue.endBatch();
            dialog.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        dialog.registerOkButton(ok);
        dialog.registerCancelButton(cancel);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        panel.loadFromDevice();
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        listModel.clear();
        devices.forEach(listModel::addElement);
        list.setSelectedValue(device, true);
    }
}

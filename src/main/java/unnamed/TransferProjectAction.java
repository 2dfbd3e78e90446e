/*
 * Singleton action of PLC > Transfer Project...: asks which of the CPU and the HMI units of the
 * current project's PLC configuration the project goes to, and whether the CPU's current values of
 * retentive tags are kept, then runs the transfer in ProjectTransferDialog. The CPU is the one PlcMonitor talks to; its link keeps what transfers
 * learn of it.
 */
package unnamed;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import com.renlalio.common.model.ftp.TransferRequest;
import com.renlalio.common.model.plc.hmi.HmiInfo;
import com.renlalio.common.model.plc.hmi.HmiModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;

public class TransferProjectAction extends ToolbarAction {

    private static TransferProjectAction instance;

    private final AdcProjectLink link = new AdcProjectLink();

    public static synchronized TransferProjectAction getInstance() {
        if (instance == null) {
            instance = new TransferProjectAction();
        }
        return instance;
    }

    protected TransferProjectAction() {
        super(IconLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_PROJECT_MI"));
        link.setPlcName("CPU");
    }

    @Override
    public void performAction(ActionEvent e) {
        AdcProject project = AppContext.getCurrentProject();
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel("Transfer the project to:"));
        JCheckBox cpu = new JCheckBox("CPU", true);
        panel.add(cpu);
        JCheckBox retentive = new JCheckBox("Keep the current values of retentive tags");
        panel.add(retentive);
        Map<HmiInfo, JCheckBox> hmis = new LinkedHashMap<>();
        for (HmiModule module : project.getPlcConfig().getHmiModules()) {
            JCheckBox box = new JCheckBox(module.getName() + " (" + module.getIpAddress() + ")", true);
            hmis.put(new HmiInfo(module), box);
            panel.add(box);
        }
        String title = IconLoader.getString("apps/uilabels/AdcPlcTransfer", "PROGRESS_TITLE");
        if (JOptionPane.showConfirmDialog(ButtonMenuHelper.getMainFrame(), panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION
                || !cpu.isSelected() && hmis.values().stream().noneMatch(JCheckBox::isSelected)) {
            return;
        }
        Map<HmiInfo, Boolean> chosen = new LinkedHashMap<>();
        hmis.forEach((hmi, box) -> chosen.put(hmi, box.isSelected()));
        link.setIpAddress(PlcMonitor.getConnectionSettings().getHost());
        TransferRequest request = new TransferRequest(link, null);
        request.setProject(project);
        request.setSramOption(retentive.isSelected() ? 1 : 0);
        ProjectTransferDialog dialog = new ProjectTransferDialog(ButtonMenuHelper.getMainFrame(), request, cpu.isSelected(), chosen);
        // A dialog whose checks failed before it was laid out has nothing to show.
        if (dialog.isDisplayable()) {
            dialog.setLocationRelativeTo(ButtonMenuHelper.getMainFrame());
            dialog.setVisible(true);
        } else {
            dialog.dispose();
        }
    }
}

/*
 * Tab of an IO message: its application type, and an editor each, on tabs of their own, for its
 * configuration data, originator-to-target data and target-to-originator data. Unless the connection is exclusive
 * owner, the originator-to-target data carries nothing and its RPI follows the
 * target-to-originator one. The application type of a message made for an EDS connection is the
 * connection's.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcEthernetIPIOMessage;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;
import com.renlalio.common.model.plc.AdcEthernetIPMessage.ApplicationType;
import com.renlalio.common.model.plc.EthernetIPMessageData;
import com.renlalio.common.model.plc.EthernetIPMessageData.MessageDataType;

public class IoMessageTab extends JPanel implements ConnectionOwner {

    private final AdcEthernetIPIOMessage message;
    private final StructureSelector structure;
    private final DeliveryComboField applicationType;
    private final EthernetIpMessagePanel configPanel;
    private final EthernetIpMessagePanel originatorToTarget;
    private final EthernetIpMessagePanel targetToOriginator;

    public IoMessageTab(AdcEthernetIPMessage message, StructureSelector structure, boolean isNew) {
        super(new GridBagLayout());
        this.message = (AdcEthernetIPIOMessage) message;
        this.structure = structure;
        List<ApplicationType> types = Arrays.asList(ApplicationType.values());
        applicationType = new DeliveryComboField(types.stream().map(ApplicationType::toString).collect(Collectors.toList()), types);
        applicationType.setValue(this.message.getApplicationType());
        applicationType.setEnabled(this.message.getConnectionName() == null);
        JPanel typePanel = new JPanel();
        typePanel.add(new JLabel("Application Type"));
        typePanel.add(applicationType);
        add(typePanel, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        JTabbedPane dataTabs = new JTabbedPane();
        add(dataTabs, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        configPanel = new EthernetIpMessagePanel(this, data(MessageDataType.CONFIG), MessageDataType.CONFIG);
        originatorToTarget = new EthernetIpMessagePanel(this, data(MessageDataType.ORIG_TO_TARG), MessageDataType.ORIG_TO_TARG);
        targetToOriginator = new EthernetIpMessagePanel(this, data(MessageDataType.TARG_TO_ORIG), MessageDataType.TARG_TO_ORIG);
        dataTabs.addTab(EthernetIPMessageData.getMessageTypeDescription(MessageDataType.CONFIG), configPanel);
        dataTabs.addTab(EthernetIPMessageData.getMessageTypeDescription(MessageDataType.ORIG_TO_TARG), originatorToTarget);
        dataTabs.addTab(EthernetIPMessageData.getMessageTypeDescription(MessageDataType.TARG_TO_ORIG), targetToOriginator);
        targetToOriginator.setConnectionValue((editor, old) -> applyApplicationType());
        applicationType.setValueListener((editor, old) -> applyApplicationType());
        applyApplicationType();
    }

    private EthernetIPMessageData data(MessageDataType type) {
        return message.getData(type);
    }

    private void applyApplicationType() {
        originatorToTarget.applyApplicationType((ApplicationType) applicationType.getValue(), targetToOriginator.getRpiTimeValue());
    }

    private Stream<EthernetIpMessagePanel> panels() {
        return Stream.of(configPanel, originatorToTarget, targetToOriginator);
    }

    @Override
    public AdcEthernetIPMessage getMessage() {
        return message;
    }

    @Override
    public List<ConfigItem> getConfigItems() {
        List<ConfigItem> items = new ArrayList<>();
        panels().forEach(panel -> items.addAll(panel.getConfigItems()));
        return items;
    }

    @Override
    public boolean hasChanges() {
        return applicationType.isModified() || panels().anyMatch(EthernetIpMessagePanel::hasChanges);
    }

    @Override
    public HashMap<ModelObject, HashMap<String, Object>> collectValues(HashMap<ModelObject, HashMap<String, Object>> changes) {
        panels().forEach(panel -> panel.collectValues(changes));
        if (applicationType.isModified()) {
            changes.computeIfAbsent(message, m -> new HashMap<>()).put("ApplicationType", applicationType.getValue());
        }
        return changes;
    }

    @Override
    public boolean verify() {
        return panels().allMatch(EthernetIpMessagePanel::verify);
    }

    @Override
    public void refreshView() {
        panels().forEach(EthernetIpMessagePanel::updateEnabledState);
    }

    @Override
    public StructureSelector getTagModel() {
        return structure;
    }

    @Override
    public Integer getLimitContext() {
        return EthernetIPMessageData.MAX_CONNECTION_SIZE;
    }

    @Override
    public boolean allowsOverride() {
        return true;
    }
}

/*
 * Modal list of a project's MQTT clients. Add and Edit open MqttClientPanel in a dialog on a new
 * client or the selected one: OK checks the panel and saves it, with the new client added to the
 * project, as one undoable step; Cancel leaves the project as it was.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcMQTTClient;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Window;

public class MqttClientsDialog extends ListEditDialog<AdcMQTTClient> {

    private static final String BUNDLE = "apps/uilabels/AdcMQTTConfig";

    public MqttClientsDialog(Window parent, AdcProject project) {
        super(parent, IconLoader.getString(BUNDLE, "MQTT_CLIENTS_TITLE"), project.getMqttClients());
    }

    /** A client named after its id number. */
    @Override
    protected AdcMQTTClient newItem() {
        int idNumber = items.stream().mapToInt(AdcMQTTClient::getIdNumber).max().orElse(0) + 1;
        return new AdcMQTTClient(idNumber, "Client" + idNumber);
    }

    @Override
    protected void edit(AdcMQTTClient client, boolean isNew) {
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(IconLoader.getString(BUNDLE, "MQTT_CLIENT_TITLE", client.getDeviceName()));
        MqttClientPanel panel = new MqttClientPanel(dialog, client);
        editInDialog(dialog, panel, client, isNew, panel::initializeControls, panel::verify, panel::applySettings);
    }
}

/*
 * Singleton action of PLC > MQTT Clients: opens the list of the current project's MQTT clients.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class MqttClientsAction extends ToolbarAction {

    private static MqttClientsAction instance;

    public static synchronized MqttClientsAction getInstance() {
        if (instance == null) {
            instance = new MqttClientsAction();
        }
        return instance;
    }

    protected MqttClientsAction() {
        super(IconLoader.getString("apps/uilabels/AdcMQTTConfig", "MQTT_CLIENTS_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        new MqttClientsDialog(ButtonMenuHelper.getMainFrame(), AppContext.getCurrentProject()).setVisible(true);
    }
}

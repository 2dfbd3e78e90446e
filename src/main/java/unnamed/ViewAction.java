/*
 * Popup-menu action whose enabled flag combines the caller's choice with a cap of eight messages
 * in the panel, checked once when built.
 */
package unnamed;

import javax.swing.AbstractAction;

abstract class ViewAction extends AbstractAction{
    final MqttClientPanel mqttPanel;

    ViewAction(MqttClientPanel panel, String text, boolean enabled, String tooltip) {
        super(text);

        mqttPanel = panel;

        // Never more than 8 messages in total
        setEnabled((enabled) & mqttPanel.subscriberCount + mqttPanel.publisherCount < 8);
        putValue(SHORT_DESCRIPTION, tooltip);
    }
}

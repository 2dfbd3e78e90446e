/*
 * Text field for an IPv4 address in dotted form; validateAddress tells the user when the address
 * is not one.
 */
package unnamed;

import java.awt.Component;

public class IpAddressField extends NameField {

    public IpAddressField() {
        super(0, 15);
        setColumns(12);
    }

    /**
     * The address typed, or null after an error message when it is not four numbers from 0 to
     * 255 separated by dots.
     */
    public String validateAddress(Component parent) {
        String text = getText().trim();
        if (text.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)")) {
            return text;
        }
        MessageDialogs.showError(ButtonMenuHelper.windowOf(parent),
                IconLoader.getString("apps/uilabels/AdcEthernetIPConfig", "DEVICE_ADDR_REQUIRED"),
                IconLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));
        return null;
    }
}

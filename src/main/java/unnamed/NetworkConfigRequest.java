/*
 * New network settings of one port of the unit with a MAC address. The mask says what to set:
 * 1 address, subnet mask and gateway, 2 the DHCP mode, 4 the DNS servers.
 */
package unnamed;

/**
 * An unchanging carrier: every field is final and set once in the constructor, and there are no
 * setters, so a request keeps the values it was built with.
 */
public class NetworkConfigRequest extends CommRequest {

    private final String ipAddress;
    private final String subnetMask;
    private final String defaultGateway;
    /**
     * Picks the unit the settings go to, while portNumber picks which of its ports.
     */
    private final String macAddress;
    private final byte dhcpMode;
    private final String prefDns;
    private final String altDns;
    private final int portNumber;
    /**
     * The constructor stores every value whatever this mask holds, so values for parts the mask
     * leaves out are still carried and read back unchanged.
     */
    private final int configMask;

    /**
     * Takes each argument as given, with no check of address format, null or range.
     */
    public NetworkConfigRequest(String ipAddress, String subnetMask, String defaultGateway, String macAddress, byte dhcpMode,
            String prefDns, String altDns, int portNumber, int configMask) {
        this.ipAddress = ipAddress;
        this.subnetMask = subnetMask;
        this.defaultGateway = defaultGateway;
        this.macAddress = macAddress;
        this.dhcpMode = dhcpMode;
        this.prefDns = prefDns;
        this.altDns = altDns;
        this.portNumber = portNumber;
        this.configMask = configMask;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public String getDefaultGateway() {
        return defaultGateway;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public byte getDhcpMode() {
        return dhcpMode;
    }

    public String getPrefDns() {
        return prefDns;
    }

    public String getAltDns() {
        return altDns;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public int getConfigMask() {
        return configMask;
    }
}

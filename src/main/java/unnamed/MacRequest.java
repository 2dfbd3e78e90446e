/*
 * Gives the unit with a serial number a MAC address (flag 1).
 */
package unnamed;

/**
 * Holds a MAC address, a flag byte and a serial number, stored by the constructor exactly as given
 * and returned unchanged by the getters, with no checks.
 */
public class MacRequest extends CommRequest {

    private final String macAddress;
    private final byte flag;
    private final String serialNumber;

    public MacRequest(String macAddress, byte flag, String serialNumber) {
        this.macAddress = macAddress;
        this.flag = flag;
        this.serialNumber = serialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public byte getFlag() {
        return flag;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}

/*
 * Puts the unit with an IP address into configuration mode (enable 1) as primary (mode 1) or
 * secondary (mode 2) for a number of seconds, or takes it out of it (enable 0).
 */
package unnamed;

public class ConfigModeRequest extends CommRequest {

    private final int enable;
    private final int mode;
    private final int timeout;
    private final String ipAddress;

    public ConfigModeRequest(int enable, int mode, int timeout, String ipAddress) {
        this.enable = enable;
        this.mode = mode;
        this.timeout = timeout;
        this.ipAddress = ipAddress;
    }

    public int getEnable() {
        return enable;
    }

    public int getMode() {
        return mode;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}

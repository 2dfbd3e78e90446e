/*
 * A unit's answer to a configuration mode request: 1 accepted, 0 refused.
 */
package unnamed;

public class ConfigModeResponse extends CommResponse {

    private final int configMode;

    public ConfigModeResponse(int configMode) {
        this.configMode = configMode;
    }

    public int getConfigMode() {
        return configMode;
    }
}

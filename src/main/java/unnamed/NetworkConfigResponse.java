/*
 * A unit's answer to new network settings: 0 set, 1 not in configuration mode, 2 a malformed
 * address.
 */
package unnamed;

public class NetworkConfigResponse extends CommResponse {

    private final int resultCode;

    public NetworkConfigResponse(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}

/*
 * Settings of a link to a device endpoint: how long to wait for a connection and between tries.
 * A link communicator sends it to the device to ask for the device's messages.
 */
package unnamed;

import java.io.Serializable;

public class LinkBean implements Serializable {

    private int connectTimeout = 3000;
    private int retryDelay = 5000;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getRetryDelay() {
        return retryDelay;
    }
}

/*
 * The CPU's answer to a ProjectLoadRequest: status 0 when it runs the project now, else the
 * transfer status that tells why not, with its data (such as the CPU's own part number).
 */
package unnamed;

import java.io.Serializable;

public class ProjectLoadResponse extends CommResponse {

    private final int status;
    private final Serializable userData;

    public ProjectLoadResponse(int status, Serializable userData) {
        this.status = status;
        this.userData = userData;
    }

    public int getStatus() {
        return status;
    }

    public Serializable getUserData() {
        return userData;
    }
}

/*
 * A request to an HMI unit, addressed by the unit's MAC address and naming the sender's: a file
 * for the path (project mode), or the unit's certificate (certificate mode).
 */
package unnamed;

public class HmiTransferRequest extends CommRequest {

    private final HmiTransfer.Mode mode;
    private final byte[] destId;
    private final byte[] srcId;
    private final String path;
    private final byte[] data;

    public HmiTransferRequest(HmiTransfer.Mode mode, byte[] destId, byte[] srcId, String path, byte[] data) {
        this.mode = mode;
        this.destId = destId;
        this.srcId = srcId;
        this.path = path;
        this.data = data;
    }

    public HmiTransfer.Mode getMode() {
        return mode;
    }

    public byte[] getDestId() {
        return destId;
    }

    public byte[] getSrcId() {
        return srcId;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}

/*
 * An HMI unit's answer: status 0 when it took the file or handed its certificate (the data),
 * else the status and the message that tells why not.
 */
package unnamed;

public class HmiTransferResponse extends CommResponse {

    private final int status;
    private final byte[] data;
    private final String message;

    public HmiTransferResponse(int status, byte[] data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * The device's answer to a FileWriteRequest; status 0 when it wrote the file.
 */
package unnamed;

public class FileWriteResponse extends CommResponse {

    private final int status;

    public FileWriteResponse(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}

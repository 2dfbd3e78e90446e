/*
 * A file sent to a device: the path it takes there and its content.
 */
package unnamed;

public class FileWriteRequest extends CommRequest {

    private final String path;
    private final byte[] data;

    public FileWriteRequest(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}

/*
 * Has the CPU load the project it was sent to the path, as the CPU of the part number the project
 * is configured for.
 */
package unnamed;

public class ProjectLoadRequest extends CommRequest {

    private final String path;
    private final String partNumber;

    public ProjectLoadRequest(String path, String partNumber) {
        this.path = path;
        this.partNumber = partNumber;
    }

    public String getPath() {
        return path;
    }

    public String getPartNumber() {
        return partNumber;
    }
}

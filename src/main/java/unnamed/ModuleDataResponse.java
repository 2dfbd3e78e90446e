/*
 * The data a module holds after a module data request.
 */
package unnamed;

public class ModuleDataResponse extends CommResponse {

    private final byte[] data;

    public ModuleDataResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}

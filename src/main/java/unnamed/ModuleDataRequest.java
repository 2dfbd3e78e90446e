/*
 * A data packet for the module of a type: a non-empty packet replaces the module's data, an empty
 * one only reads it.
 */
package unnamed;

public class ModuleDataRequest extends CommRequest {

    private final int moduleType;
    private final byte[] data;

    public ModuleDataRequest(int moduleType, byte[] data) {
        this.moduleType = moduleType;
        this.data = data;
    }

    public int getModuleType() {
        return moduleType;
    }

    public byte[] getData() {
        return data;
    }
}

/*
 * Asks which module sits in a slot. Type 0 accepts any module type and a null part number any part.
 */
package unnamed;

public class ModuleQueryRequest extends CommRequest {

    private final int moduleType;
    private final int slot;
    private final String partNumber;

    /**
     * Queries the CPU, in slot 0.
     */
    public ModuleQueryRequest(int moduleType) {
        this(moduleType, 0, null);
    }

    public ModuleQueryRequest(int moduleType, int slot, String partNumber) {
        this.moduleType = moduleType;
        this.slot = slot;
        this.partNumber = partNumber;
    }

    public int getModuleType() {
        return moduleType;
    }

    public int getSlot() {
        return slot;
    }

    public String getPartNumber() {
        return partNumber;
    }
}

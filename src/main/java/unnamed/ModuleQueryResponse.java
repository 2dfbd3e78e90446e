/*
 * The type and firmware revision of a queried module; status 0 when the module was found.
 */
package unnamed;

public class ModuleQueryResponse extends CommResponse {

    private final int status;
    private final int moduleType;
    private final String firmwareRevision;

    public ModuleQueryResponse(int status, int moduleType, String firmwareRevision) {
        this.status = status;
        this.moduleType = moduleType;
        this.firmwareRevision = firmwareRevision;
    }

    public int getStatus() {
        return status;
    }

    public int getModuleType() {
        return moduleType;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }
}

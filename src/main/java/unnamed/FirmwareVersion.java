/*
 * Version thresholds at which the program changes how it reads and writes project files, which
 * firmware package files it sends to a device and which project features a CPU or its modules
 * take; and the firmware versions of the connected CPU and modules, as they report them. A PLC that
 * does not answer counts as running the oldest firmware.
 */
package unnamed;

import java.util.Arrays;
import java.util.Vector;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.core.comm.CommClient;
import com.renlalio.core.comm.CommTask;
import com.renlalio.core.comm.ModuleQueryTask;

public class FirmwareVersion {

    /** Project systems of this version and newer are read with JAXB, older ones with Castor. */
    public static final AdcVersionId JAXB_VERSION = new AdcVersionId(2, 0, 0, 0);

    /** Devices of this firmware version and newer also take package files of types older ones do not know. */
    public static final AdcVersionId EXTENDED_PACKAGE_VERSION = new AdcVersionId(2, 0, 0, 0);

    /** Module firmware from this version on takes an I/O update rate per base group. */
    public static final AdcVersionId IO_UPDATE_RATE_VERSION = new AdcVersionId(1, 1, 0, 0);

    /** CPU firmware from this version on runs the web server. */
    public static final AdcVersionId WEB_SERVER_VERSION = new AdcVersionId(1, 2, 0, 0);

    /** CPU firmware from this version on knows the STRING and DWORD data types and the system tags. */
    public static final AdcVersionId EXTENDED_TAG_VERSION = new AdcVersionId(1, 1, 0, 0);

    /** The version of the projects this program transfers. */
    public static final AdcVersionId PROJECT_VERSION = AdcSystem.CURRENT_VERSION;

    private FirmwareVersion() {
    }

    public static AdcVersionId getCpuVersion() {
        Vector<?> module = queryModule(0);
        return module == null ? new AdcVersionId() : AdcVersionId.valueOf((String) module.get(1));
    }

    /**
     * The oldest firmware among the modules beside the CPU, or the CPU's when it has none.
     */
    public static AdcVersionId getModuleVersion() {
        AdcVersionId oldest = null;
        Vector<?> module;
        for (int slot = 1; (module = queryModule(slot)) != null; slot++) {
            AdcVersionId version = AdcVersionId.valueOf((String) module.get(1));
            if (oldest == null || version.compareTo(oldest) < 0) {
                oldest = version;
            }
        }
        return oldest != null ? oldest : getCpuVersion();
    }

    /**
     * The type and firmware revision of the module in the slot, or null when there is none.
     */
    static Vector<?> queryModule(int slot) {
        CommStatus[] reply = new CommStatus[1];
        new ModuleQueryTask().run(new CommTask.Request(new Vector<>(Arrays.asList(new AdcModuleKey(0), slot, null)), (target, status) -> reply[0] = status),
                new CommClient(PlcMonitor.getConnectionSettings()));
        return reply[0].getCode() == 0 ? (Vector<?>) reply[0].getResult() : null;
    }
}

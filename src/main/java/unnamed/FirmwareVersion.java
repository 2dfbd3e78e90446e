/*
 * Version thresholds at which the program changes how it reads and writes project files and which
 * firmware package files it sends to a device.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;

public class FirmwareVersion {

    /** Project systems of this version and newer are read with JAXB, older ones with Castor. */
    public static final AdcVersionId JAXB_VERSION = new AdcVersionId(2, 0, 0, 0);

    /** Devices of this firmware version and newer also take package files of types older ones do not know. */
    public static final AdcVersionId EXTENDED_PACKAGE_VERSION = new AdcVersionId(2, 0, 0, 0);

    private FirmwareVersion() {
    }
}

/*
 * The parts of a project that need newer firmware than the connected PLC runs: tags of the data
 * types the CPU firmware knows only from EXTENDED_TAG_VERSION on, and base groups given an I/O
 * update rate, which module firmware takes only from IO_UPDATE_RATE_VERSION on.
 */
package unnamed;

import java.util.Set;
import java.util.TreeSet;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;

public class FirmwareCompatibility {

    private static final Set<Integer> EXTENDED_TYPES = Set.of(AdcDataType.STRING, AdcDataType.DWORD);

    private FirmwareCompatibility() {
    }

    /**
     * The project's tags of the extended data types, when the CPU firmware does not know them.
     */
    public static TreeSet<AdcTag> getNewerFirmwareTags(AdcProject project) {
        TreeSet<AdcTag> tags = new TreeSet<>(new TagComparators.ByName());
        if (FirmwareVersion.getCpuVersion().compareTo(FirmwareVersion.EXTENDED_TAG_VERSION) < 0) {
            for (AdcAbstractTag tag : project.getTagDatabase().getTags()) {
                if (!tag.isDeleted() && EXTENDED_TYPES.contains(tag.getDataType())) {
                    tags.addAll(tag.getMemberTags(AdcTag.class));
                }
            }
        }
        return tags;
    }

    /**
     * The first base group given an I/O update rate, or 0 when all are updated as remote I/O.
     */
    public static int getUnsupportedIoRateGroup(AdcProject project) {
        return project.getPlcConfig().getIoUpdateRates().keySet().stream().filter(group -> group > 0).findFirst().orElse(0);
    }
}

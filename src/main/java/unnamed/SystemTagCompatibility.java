/*
 * The system tags a project uses (their names start with '$'; the CPU firmware provides them),
 * when the CPU firmware is older than EXTENDED_TAG_VERSION, which brought them.
 */
package unnamed;

import java.util.TreeSet;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

public class SystemTagCompatibility {

    private SystemTagCompatibility() {
    }

    public static TreeSet<AdcTag> getNewerFirmwareTags(AdcProject project) {
        TreeSet<AdcTag> tags = new TreeSet<>(new TagComparators.ByName());
        if (FirmwareVersion.getCpuVersion().compareTo(FirmwareVersion.EXTENDED_TAG_VERSION) < 0) {
            for (AdcAbstractTag tag : project.getTagDatabase().getTags()) {
                if (!tag.isDeleted() && tag.getTagName().startsWith("$")) {
                    tags.addAll(tag.getMemberTags(AdcTag.class));
                }
            }
        }
        return tags;
    }
}

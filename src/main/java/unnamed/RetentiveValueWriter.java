/*
 * Puts retentive values read from the CPU into the project, as the values its tags start with.
 * With strict, a value for a tag the project does not hold is an error.
 */
package unnamed;

import java.util.Vector;

import com.renlalio.common.model.monitor.AdcPlcSramData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;

public class RetentiveValueWriter {

    private RetentiveValueWriter() {
    }

    public static void apply(AdcProject project, Vector<AdcPlcSramData> units, boolean strict) throws Exception {
        for (AdcPlcSramData unit : units) {
            AdcAbstractTag tag = project.getTagDatabase().findTag(unit.getTagName());
            if (tag == null && strict) {
                throw new IllegalArgumentException("The project has no tag " + unit.getTagName());
            }
            if (tag != null) {
                tag.setEditValue(new AdcDataType(tag.getDataType(), unit.getValue()));
            }
        }
    }
}

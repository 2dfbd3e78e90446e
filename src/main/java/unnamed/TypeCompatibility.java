/*
 * Answers questions about the data types of tags: looks a tag up in the current project and tells
 * whether a data type is a floating point type.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;

public class TypeCompatibility {

    private TypeCompatibility() {
    }

    /**
     * The tag of that name in the current project; an unknown name gives a tag of no data type.
     */
    public static AdcAbstractTag lookupTag(String name) {
        AdcAbstractTag tag = AppContext.getDataSource().findTag(name);
        return tag != null ? tag : new AdcTag(name, AdcDataType.NONE);
    }

    public static boolean isFloatType(int dataType) {
        return dataType == AdcDataType.FLOAT;
    }
}

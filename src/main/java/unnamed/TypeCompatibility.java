/*
 * Answers questions about the data types of tags: looks a tag up in the current project, tells
 * whether a data type is a floating point type, whether a tag fits a data type, and counts the uses
 * of tags.
 */
package unnamed;

import java.util.List;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.UserDataProvider;
import com.renlalio.common.model.system.AdcSystem;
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

    /**
     * Whether the tag of that name may be mapped to a field of the data type: the same type, or
     * both whole-number types. An unknown tag fits nothing.
     */
    public static boolean isCompatible(String tagName, int dataType) {
        int tagType = lookupTag(tagName).getDataType();
        List<Integer> whole = java.util.Arrays.asList(AdcDataType.INTEGER, AdcDataType.DINTEGER, AdcDataType.WORD, AdcDataType.DWORD);
        return tagType != AdcDataType.NONE && (tagType == dataType || (whole.contains(tagType) && whole.contains(dataType)));
    }

    public static boolean isFloatType(int dataType) {
        return dataType == AdcDataType.FLOAT;
    }

    public static void updateUseCount(AdcInstruction inst, AdcSystem system) {
        countUses(inst.getDataOperands());
    }

    public static void updateUseCount(UserDataProvider provider, AdcSystem system) {
        countUses(provider.getDataOperands());
    }

    /**
     * Adds one use to the tag of each operand.
     */
    private static void countUses(List<AdcDataOperand> operands) {
        for (AdcDataOperand operand : operands) {
            AdcAbstractTag tag = operand == null ? null : operand.getTag();
            if (tag != null) {
                tag.setUseCount(tag.getUseCount() + 1);
            }
        }
    }
}

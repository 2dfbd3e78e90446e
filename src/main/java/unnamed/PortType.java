/*
 * The kinds of tag a gadget port takes: each names the set of PLC data types (the codes of
 * AdcDataType) that a tag bound to the port may have. The tag chooser offers only tags whose data
 * type the gadget's port accepts.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcDataType;

import java.util.Arrays;
import java.util.List;

public enum PortType {
    BOOLEAN_IN(AdcDataType.BOOLEAN),
    BOOLEAN_OUT(AdcDataType.BOOLEAN),
    INTEGER_OUT(AdcDataType.INTEGER, AdcDataType.DINTEGER, AdcDataType.WORD, AdcDataType.DWORD),
    STRING_OUT(AdcDataType.STRING),
    INTEGER_1D(AdcDataType.INTEGER, AdcDataType.DINTEGER, AdcDataType.WORD, AdcDataType.DWORD),
    NUMBER_1D(AdcDataType.INTEGER, AdcDataType.DINTEGER, AdcDataType.WORD, AdcDataType.DWORD, AdcDataType.FLOAT),
    NUMBER_ALL(AdcDataType.INTEGER, AdcDataType.DINTEGER, AdcDataType.WORD, AdcDataType.DWORD, AdcDataType.FLOAT),
    NUMBER_OUT(AdcDataType.INTEGER, AdcDataType.DINTEGER, AdcDataType.WORD, AdcDataType.DWORD, AdcDataType.FLOAT),
    STRING_ANY(AdcDataType.STRING),
    ANY(AdcDataType.BOOLEAN, AdcDataType.INTEGER, AdcDataType.DINTEGER, AdcDataType.WORD, AdcDataType.DWORD, AdcDataType.FLOAT,
            AdcDataType.STRING),
    NUMBER_IN_AND_BOOLEAN_IN(AdcDataType.BOOLEAN, AdcDataType.INTEGER, AdcDataType.DINTEGER, AdcDataType.WORD, AdcDataType.DWORD,
            AdcDataType.FLOAT),
    INTEGER_IN_AND_BOOLEAN_IN(AdcDataType.BOOLEAN, AdcDataType.INTEGER, AdcDataType.DINTEGER, AdcDataType.WORD, AdcDataType.DWORD);

    private final List<Integer> dataTypes;

    PortType(Integer... dataTypes) {
        this.dataTypes = Arrays.asList(dataTypes);
    }

    public List<Integer> getDataTypes() {
        return dataTypes;
    }
}

/*
 * A single-value tag, and the sizes of its data type: a BOOLEAN takes one bit, kept in a byte;
 * INTEGER and WORD two bytes; DINTEGER, DWORD and FLOAT four; a STRING one byte a character. The
 * fields of the instruction structures are looked up here by structure name.
 */
package com.renlalio.common.model.tag;

import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.structures.PDSDefinitions;
import com.renlalio.common.model.structures.StructElementDef;

@XmlType(name = "AdcTag")
public class AdcTag extends AdcAbstractTag {

    public AdcTag() {
    }

    public AdcTag(String tagName, int dataType) {
        super(tagName, dataType);
    }

    /**
     * The fields of the structure of that name; a name with no structure has none.
     */
    public static StructElementDef getStructElementDef(String structureName) {
        StructElementDef def = PDSDefinitions.getStructure(structureName);
        return def != null ? def : new StructElementDef(structureName);
    }

    /** Size of one element, in bytes, or in bits when inBytes is false. */
    public int getElementSize(boolean inBytes) {
        int bytes;
        switch (getDataType()) {
        case AdcDataType.INTEGER:
        case AdcDataType.WORD:
            bytes = 2;
            break;
        case AdcDataType.DINTEGER:
        case AdcDataType.DWORD:
        case AdcDataType.FLOAT:
            bytes = 4;
            break;
        default:
            bytes = 1;
        }
        return inBytes ? bytes : getDataType() == AdcDataType.BOOLEAN ? 1 : bytes * 8;
    }

    public int getElementCount() {
        return 1;
    }

    /** Size of all elements, in bytes, or in bits when inBytes is false. */
    public int getDataSize(boolean inBytes) {
        return getElementSize(inBytes) * getElementCount();
    }

    /** The data type's name, with the element count of an array: "INTEGER[10]". */
    public String getDisplayDataType() {
        String name;
        switch (getDataType()) {
        case AdcDataType.BOOLEAN:
            name = "BOOLEAN";
            break;
        case AdcDataType.INTEGER:
            name = "INTEGER";
            break;
        case AdcDataType.DINTEGER:
            name = "DINTEGER";
            break;
        case AdcDataType.WORD:
            name = "WORD";
            break;
        case AdcDataType.DWORD:
            name = "DWORD";
            break;
        case AdcDataType.FLOAT:
            name = "FLOAT";
            break;
        case AdcDataType.STRING:
            name = "STRING";
            break;
        default:
            name = "NONE";
        }
        return this instanceof AdcArrayTag ? name + "[" + getElementCount() + "]" : name;
    }
}

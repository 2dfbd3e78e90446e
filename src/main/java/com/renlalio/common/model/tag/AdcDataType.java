/*
 * A typed PLC value, such as the edit value of a tag in the data view, and the codes of the PLC
 * data types that tags and values carry.
 */
package com.renlalio.common.model.tag;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcDataType")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcDataType {

    /** No data type: a structure or an undefined tag. */
    public static final int NONE = 0;
    public static final int BOOLEAN = 1;
    public static final int INTEGER = 18;
    public static final int DINTEGER = 20;
    /** Unsigned 16-bit word, shown in hex on request. */
    public static final int WORD = 33;
    public static final int FLOAT = 48;
    public static final int STRING = 64;
    /** Unsigned 32-bit double word, shown in hex on request. */
    public static final int DWORD = 173;

    private int type;
    private String value;

    public AdcDataType() {
    }

    public AdcDataType(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

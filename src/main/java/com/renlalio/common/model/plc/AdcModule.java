/*
 * A module of the PLC configuration: its part number and where it sits, by base group, base and
 * slot.
 */
package com.renlalio.common.model.plc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Keeps a module's part number and place as XML attributes, and isAt matches a place against all
 * three coordinates.
 */
@XmlType(name = "AdcModule")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcModule {

    /**
     * Field access is set for the class, so each of these fields is written as an attribute of the
     * module's element.
     */
    @XmlAttribute
    private String partNumber;
    @XmlAttribute
    private int group;
    @XmlAttribute
    private int base;
    @XmlAttribute
    private int slot;

    /**
     * JAXB needs this no-argument constructor to create the module before it fills the fields.
     */
    public AdcModule() {
    }

    public AdcModule(String partNumber, int group, int base, int slot) {
        this.partNumber = partNumber;
        this.group = group;
        this.base = base;
        this.slot = slot;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    /**
     * True only when group, base and slot all match, so a module at 1, 0, 2 is not at 1, 0, 3; the
     * part number plays no part.
     */
    public boolean isAt(int group, int base, int slot) {
        return this.group == group && this.base == base && this.slot == slot;
    }
}

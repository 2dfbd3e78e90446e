/*
 * The placeholder in the cells below an instruction that spans several rows; its position is the
 * number of rows between it and that instruction.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcInst_NULL")
public class AdcInst_NULL extends AdcInstruction {

    @XmlAttribute
    private int position;

    public AdcInst_NULL() {
    }

    public AdcInst_NULL(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

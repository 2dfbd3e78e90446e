/*
 * An instruction of a ladder rung with the tag operands it reads and writes.
 */
package com.renlalio.common.model.instruction;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AdcInstruction {

    @XmlElement(name = "Operand")
    private List<AdcDataOperand> dataOperands = new ArrayList<>();

    protected AdcInstruction() {
    }

    /**
     * A copy of the operands: changing the list leaves the instruction as it is.
     */
    public List<AdcDataOperand> getDataOperands() {
        return new ArrayList<>(dataOperands);
    }

    public void addDataOperand(AdcDataOperand operand) {
        dataOperands.add(operand);
    }

    /**
     * Brings the operands up to date with the tags of the current project.
     */
    public void update() {
        dataOperands.forEach(AdcDataOperand::update);
    }
}

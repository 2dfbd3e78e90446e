/*
 * A cell of a rung that holds an instruction: the column it sits in and the instruction, which may
 * be the AdcInst_NULL placeholder of an instruction that spans several rows.
 */
package com.renlalio.common.model.rll;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.core.xml.CollectionMapAdapter;

/**
 * Written to XML by its fields rather than its getters: the column as an attribute and the
 * instruction as an "Instruction" element through the pass-through adapter.
 */
@XmlType(name = "RungElement")
@XmlAccessorType(XmlAccessType.FIELD)
public class RungElement {

    @XmlAttribute
    private int column;
    @XmlElement(name = "Instruction")
    @XmlJavaTypeAdapter(CollectionMapAdapter.PassThroughAdapter.class)
    private AdcInstruction instruction;

    /**
     * Leaves column 0 and no instruction; JAXB builds the cell with this constructor before it
     * fills the fields from XML.
     */
    public RungElement() {
    }

    public RungElement(int column, AdcInstruction instruction) {
        this.column = column;
        this.instruction = instruction;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public AdcInstruction getInstruction() {
        return instruction;
    }

    public void setInstruction(AdcInstruction instruction) {
        this.instruction = instruction;
    }

    /**
     * True for any instruction, the AdcInst_NULL placeholder included, so this only tells a filled
     * cell from an empty one.
     */
    public boolean containInstruction() {
        return instruction != null;
    }

    /**
     * instanceof is false for null, so an empty cell is never a placeholder.
     */
    public boolean isNullInstruction() {
        return instruction instanceof AdcInst_NULL;
    }
}

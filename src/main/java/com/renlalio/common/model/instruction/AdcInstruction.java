/*
 * An instruction of a ladder rung with the tag operands it reads and writes, and the user's
 * comment on it. Operands are held by
 * slot; a slot not yet given a tag is null. An instruction may span several rows of its rung: its
 * rung placements are the rows (from 1) on which it takes a rung input, the last one being its
 * height. The valid flag tells whether its operands were checked since it was placed.
 */
package com.renlalio.common.model.instruction;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.renlalio.core.xml.CollectionMapAdapter;

@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AdcInstruction {

    @XmlElement(name = "Operands")
    @XmlJavaTypeAdapter(CollectionMapAdapter.class)
    private List<AdcDataOperand> dataOperands = new ArrayList<>();
    @XmlAttribute
    private boolean valid;
    private String comment;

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
     * The operand of the slot, or null when the slot has none.
     */
    public AdcDataOperand getDataOperand(int slot) {
        return slot < dataOperands.size() ? dataOperands.get(slot) : null;
    }

    public void setDataOperand(int slot, AdcDataOperand operand) {
        while (dataOperands.size() <= slot) {
            dataOperands.add(null);
        }
        dataOperands.set(slot, operand);
    }

    /**
     * The number of operand slots: the slots held, and at least the status operands.
     */
    public int getOperandCount() {
        return Math.max(dataOperands.size(), getStatusOperands().length);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int[] getRungPlacements() {
        return new int[]{1};
    }

    public int getNumRungs() {
        return getRungPlacements().length;
    }

    /**
     * The operands that hold the instruction's state; null entries are not set yet.
     */
    public Object[] getStatusOperands() {
        return new Object[0];
    }

    /**
     * The operand naming the structure tag the instruction keeps its state in, or null.
     */
    public AdcDataOperand getStructureName() {
        return null;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * A new instruction of the same kind with the same operands.
     */
    public AdcInstruction copy() {
        try {
            AdcInstruction inst = getClass().getDeclaredConstructor().newInstance();
            inst.dataOperands = new ArrayList<>(dataOperands);
            inst.comment = comment;
            return inst;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Brings the operands up to date with the tags of the current project; an operand that names
     * no tag empties its slot.
     */
    public void update() {
        dataOperands.replaceAll(op -> op == null || op.getTagName() == null ? null : op);
        dataOperands.stream().filter(op -> op != null).forEach(AdcDataOperand::update);
    }
}

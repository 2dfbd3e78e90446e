/*
 * One row of a ladder program: the main row of a rung (sub-rung 0) or one of the sub-rung rows
 * below it. Instructions sit in odd columns, each with the even column after it for its wire;
 * column 0 is the rung's number. Rung numbers count from 0.
 */
package com.renlalio.common.model.rll;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.instruction.AdcInstruction;

@XmlType(name = "Rung")
@XmlAccessorType(XmlAccessType.FIELD)
public class Rung implements RungRow {

    @XmlAttribute
    private int rungNumber;
    @XmlAttribute
    private int subRungNumber;
    private String comment;
    /**
     * The cells holding instructions, by ascending column.
     */
    @XmlElement(name = "Element")
    private List<RungElement> elements = new ArrayList<>();

    public Rung() {
    }

    public Rung(int rungNumber, int subRungNumber) {
        this.rungNumber = rungNumber;
        this.subRungNumber = subRungNumber;
    }

    @Override
    public int getRungNumber() {
        return rungNumber;
    }

    public void setRungNumber(int rungNumber) {
        this.rungNumber = rungNumber;
    }

    @Override
    public int getSubRungNumber() {
        return subRungNumber;
    }

    public void setSubRungNumber(int subRungNumber) {
        this.subRungNumber = subRungNumber;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<RungElement> getElements() {
        return elements;
    }

    /**
     * Puts the element in its column, replacing what was there.
     */
    public void addElement(RungElement element) {
        setInstruction(element.getColumn(), element.getInstruction());
    }

    /**
     * The cell of the column, or null when it holds no instruction.
     */
    public RungElement getElement(int column) {
        for (RungElement e : elements) {
            if (e.getColumn() == column) {
                return e;
            }
        }
        return null;
    }

    @Override
    public AdcInstruction getInstruction(int column) {
        RungElement e = getElement(column);
        return e == null ? null : e.getInstruction();
    }

    /**
     * Puts the instruction in the column; null empties the cell.
     */
    public void setInstruction(int column, AdcInstruction instruction) {
        elements.removeIf(e -> e.getColumn() == column);
        if (instruction != null) {
            int i = 0;
            while (i < elements.size() && elements.get(i).getColumn() < column) {
                i++;
            }
            elements.add(i, new RungElement(column, instruction));
        }
    }

    /**
     * The instructions of the row from left to right, placeholders included.
     */
    public List<AdcInstruction> getInstructions() {
        List<AdcInstruction> list = new ArrayList<>();
        for (RungElement e : elements) {
            list.add(e.getInstruction());
        }
        return list;
    }

    /**
     * The column of the last instruction, or -1 when the row holds none.
     */
    public int getLastProgrammedElementPosition() {
        return elements.isEmpty() ? -1 : elements.get(elements.size() - 1).getColumn();
    }

    /**
     * Moves the cells from the column on by delta columns.
     */
    void shiftColumns(int from, int delta) {
        List<RungElement> moved = new ArrayList<>();
        for (RungElement e : elements) {
            moved.add(new RungElement(e.getColumn() >= from ? e.getColumn() + delta : e.getColumn(), e.getInstruction()));
        }
        elements = moved;
    }

    List<RungElement> copyElements() {
        List<RungElement> copy = new ArrayList<>();
        for (RungElement e : elements) {
            copy.add(new RungElement(e.getColumn(), e.getInstruction()));
        }
        return copy;
    }

    void restoreElements(List<RungElement> saved) {
        elements = new ArrayList<>();
        for (RungElement e : saved) {
            elements.add(new RungElement(e.getColumn(), e.getInstruction()));
        }
    }
}

/*
 * The PID loop instruction: it keeps its state in a PID structure tag and computes its control
 * output from the process variable and the set point. It spans three rows, taking the enable,
 * manual and reset inputs.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcInst_PID")
public class AdcInst_PID extends AdcInstruction {

    public static final int STRUCTURE = 0;
    public static final int PROCESS_VARIABLE = 1;
    public static final int SET_POINT = 2;
    public static final int OUTPUT = 3;

    public AdcInst_PID() {
    }

    @Override
    public int[] getRungPlacements() {
        return new int[]{1, 2, 3};
    }

    @Override
    public int getOperandCount() {
        return OUTPUT + 1;
    }

    @Override
    public Object[] getStatusOperands() {
        return new Object[]{getStructureName()};
    }

    @Override
    public AdcDataOperand getStructureName() {
        return getDataOperand(STRUCTURE);
    }
}

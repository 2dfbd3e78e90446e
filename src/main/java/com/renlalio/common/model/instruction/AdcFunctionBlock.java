/*
 * A call of a function block: the instance tag it keeps its data in is its one operand.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcFunctionBlock")
public class AdcFunctionBlock extends AdcInstruction {

    public AdcFunctionBlock() {
    }

    @Override
    public Object[] getStatusOperands() {
        return new Object[]{getDataOperand(0)};
    }
}

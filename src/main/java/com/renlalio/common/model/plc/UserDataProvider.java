/*
 * A part of the PLC configuration, other than an instruction, that reads or writes tags.
 */
package com.renlalio.common.model.plc;

import java.util.List;

import com.renlalio.common.model.instruction.AdcDataOperand;

public interface UserDataProvider {

    List<AdcDataOperand> getDataOperands();
}

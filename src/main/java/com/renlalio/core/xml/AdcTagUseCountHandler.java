/*
 * Castor handler that passes values through unchanged on get. On set it refreshes instructions and
 * recomputes use counts of instructions and user data providers against the current AdcSystem,
 * then returns the value unchanged.
 */
package com.renlalio.core.xml;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.UserDataProvider;
import com.renlalio.common.model.system.AdcSystem;

import org.exolab.castor.mapping.GeneralizedFieldHandler;

import unnamed.TypeCompatibility;

public class AdcTagUseCountHandler extends GeneralizedFieldHandler {

	@Override
	public Object convertUponGet(Object value) {
		return value;
	}

	@Override
	public Object convertUponSet(Object value) {
		if (value instanceof AdcInstruction) {
			AdcInstruction inst = (AdcInstruction) value;
			// The instruction is updated before its use count is recomputed.
			inst.update();
			inst.setValid(true);
			TypeCompatibility.updateUseCount(inst, AdcSystem.getInstance());
		} else if (value instanceof UserDataProvider)
			TypeCompatibility.updateUseCount((UserDataProvider) value, AdcSystem.getInstance());
		return value;
	}

	@Override
	public Class<?> getFieldType() {
		return null;
	}

}

/*
 * JAXB adapter that writes values unchanged and, when reading, calls init on GS parameter groups
 * and parameter write groups before returning them; null and other types come back unchanged.
 */
package com.renlalio.core.xml;

import com.renlalio.common.model.instruction.AdcAbstractGSParameterGroup;
import com.renlalio.common.model.instruction.AdcAbstractGSParameterWriteGroup;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class GroupInitAdapter extends XmlAdapter<Object,Object> {

	@Override
	public Object marshal(Object value) {
		return value;
	}

	@Override
	public Object unmarshal(Object value) {
		if (value != null) {
			if (value instanceof AdcAbstractGSParameterGroup)
				((AdcAbstractGSParameterGroup)value).init();
			else if (value instanceof AdcAbstractGSParameterWriteGroup)
				((AdcAbstractGSParameterWriteGroup)value).init();
		}
		return value;
	}

}

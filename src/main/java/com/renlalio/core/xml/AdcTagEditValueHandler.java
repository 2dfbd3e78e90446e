/*
 * Castor field handler that reads and writes the edit value of the tag held by a DataViewRow. Get
 * returns null unless the object is a row with a tag. Set is ignored unless the target is a row,
 * the value is an AdcDataType and the row has a tag. Reset clears the edit value on the row
 * itself.
 */
package com.renlalio.core.xml;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;

import org.exolab.castor.mapping.AbstractFieldHandler;

public class AdcTagEditValueHandler extends AbstractFieldHandler {

	@Override
	public Object newInstance(Object parent) {
		return null;
	}

	@Override
	public Object newInstance(Object parent, Object[] args) {
		return null;
	}

	@Override
	public Object getValue(Object object) {
		if (object instanceof DataViewRow) {
			DataViewRow editRow = (DataViewRow) object;
			AdcAbstractTag tag = editRow.getProjTag();
			if (tag != null)
				return tag.getEditValue();
		}
		return null;
	}

	@Override
	public void setValue(Object target, Object object) {
		if ((target instanceof DataViewRow) && (object instanceof AdcDataType)) {
			DataViewRow editRow = (DataViewRow) target;
			AdcAbstractTag tag = editRow.getProjTag();
			if (tag != null)
				tag.setEditValue((AdcDataType) object);
		}
	}

	@Override
	public void resetValue(Object target) {
		if (target instanceof DataViewRow) {
			DataViewRow editRow = (DataViewRow) target;
			editRow.setEditValue(null);
		}
	}

}

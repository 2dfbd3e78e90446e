/*
 * JAXB adapter that turns collections and maps into XmlDataModel wrapper objects for writing, and
 * back into collections and maps when reading. It recurses into keys, values and items, so nested
 * containers convert too. On writing, null entries and deleted tags are collapsed into counted
 * null wrappers, which reading expands back into that many nulls. Other values pass through
 * unchanged in both directions.
 */
package com.renlalio.core.xml;

import com.renlalio.common.model.XmlDataModel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.Collection;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XML adapter for both raw and typed collections / maps
 */
public class CollectionMapAdapter extends XmlAdapter<Object,Object> {

	public CollectionMapAdapter() {}
	
	public Object unmarshal(Object value) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		return unmarshalAny(value);
	}
	
	public Object marshal(Object v) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		return marshalAny(v);
	}
	
	/**
	 * Dispatch used for every nested value, so a collection inside a map value or a map inside a
	 * collection is converted as well.
	 */
	Object unmarshalAny(Object value) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		if (value instanceof XmlDataModel.CollectionWrapper) {
			return unmarshalCollection((XmlDataModel.CollectionWrapper)value);
		} else if (value instanceof XmlDataModel.MapWrapper) {
			return unmarshalMap((XmlDataModel.MapWrapper)value);
		} else
			return value;
	}

	Object marshalAny(Object v) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		if (v instanceof Collection<?>) {
			return marshalCollection((Collection<?>)v);
		} else if (v instanceof Map<?,?>) {
			return marshalMap((Map<?,?>)v);
		} else
			return v;
	}

	/**
	 * The wrapper supplies the empty map to fill; keys and values are converted recursively.
	 */
	private Map<?,?> unmarshalMap(XmlDataModel.MapWrapper wrapper) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		Map<Object,Object> map = wrapper.getNewMap();
		for (XmlDataModel.MapEntry entry : wrapper.getEntries()) {
			map.put(unmarshalAny(entry.getKey()), unmarshalAny(entry.getValue()));
		}
		return map;
	}
	
	private XmlDataModel.MapWrapper marshalMap(Map<?,?> v) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		XmlDataModel.MapWrapper map = new XmlDataModel.MapWrapper();
		map.setType(v);
		for (Map.Entry<?,?> entry : v.entrySet()) {
			map.addEntry(marshalAny(entry.getKey()), marshalAny(entry.getValue()));
		}
		return map;
	}
	
	/**
	 * Worked example: items a, NullWrapper(2), b become a, null, null, b.
	 */
	private Collection<?> unmarshalCollection(XmlDataModel.CollectionWrapper wrapper) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		Collection<Object> list = wrapper.getNewCollection();	
		for (Object item : wrapper.getItem()) {
			if (item instanceof XmlDataModel.NullWrapper) {
				XmlDataModel.NullWrapper nulls = (XmlDataModel.NullWrapper) item;
				int count = nulls.getCount();
				for (int i=0;i<count;i++)
					list.add(null);
			} else {
				list.add(unmarshalAny(item));
			}
		}
		return list;
	}
	
	private XmlDataModel.CollectionWrapper marshalCollection(Collection<?> v) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		XmlDataModel.CollectionWrapper list = new XmlDataModel.CollectionWrapper();
		list.setType(v);
		Object[] arr = v.toArray();
		int length = arr.length;
		for (int i=0;i<length;i++) {
			// Tracing a, null, null, b: at i=1 the while loop stops at i=3, NullWrapper(2) is
			// added and i is stepped back to 2 so the loop's i++ lands on b. A trailing run stops
			// at i=length, and the step back lets the loop end normally.
			int start = i;
			Object o = null;
			// runs of empty entries are written as a single null wrapper with a count
			while ((i<length) && isEmpty(o=arr[i]))
				i++;
			if (i>start) {
				list.add(new XmlDataModel.NullWrapper(i-start));
				i--;
			} else {
				list.add(marshalAny(o));
			}
		}
		return list;
	}
	
	/**
	 * A tag counts as empty when it, or the tag of an operand, is deleted, so such entries are
	 * saved as nulls and reload as null.
	 */
	protected boolean isEmpty(Object obj) {
		AdcAbstractTag tag = obj instanceof AdcDataOperand ? ((AdcDataOperand)obj).getTag() : (obj instanceof AdcAbstractTag ? ((AdcAbstractTag)obj) : null);
		return obj == null || (tag != null && tag.isDeleted());
	}

	public static class PassThroughAdapter extends XmlAdapter<Object,Object> {

		public PassThroughAdapter() {}
		
		public Object unmarshal(Object object) {
			return object;
		}
	
		public Object marshal(Object obj) {
			return obj;
		}
	}
}

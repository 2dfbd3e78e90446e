/*
 * The fields of a structure, in order, each with its data type (an AdcDataType code).
 */
package com.renlalio.common.model.structures;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.renlalio.common.model.tag.AdcDataType;

public class StructElementDef {

    private final String name;
    private final Map<String, Integer> elements = new LinkedHashMap<String, Integer>();

    public StructElementDef(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void addElement(String element, int dataType) {
        elements.put(element, dataType);
    }

    public List<String> getElementNames() {
        return new ArrayList<String>(elements.keySet());
    }

    /**
     * The data type of the field, or NONE for a name the structure has not.
     */
    public int getTypeForElement(String element) {
        Integer type = elements.get(element);
        return type == null ? AdcDataType.NONE : type;
    }
}

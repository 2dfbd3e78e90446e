/*
 * A single-value tag. The fields of the instruction structures are looked up here by structure name.
 */
package com.renlalio.common.model.tag;

import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.structures.PDSDefinitions;
import com.renlalio.common.model.structures.StructElementDef;

@XmlType(name = "AdcTag")
public class AdcTag extends AdcAbstractTag {

    public AdcTag() {
    }

    public AdcTag(String tagName, int dataType) {
        super(tagName, dataType);
    }

    /**
     * The fields of the structure of that name; a name with no structure has none.
     */
    public static StructElementDef getStructElementDef(String structureName) {
        StructElementDef def = PDSDefinitions.getStructure(structureName);
        return def != null ? def : new StructElementDef(structureName);
    }
}

/*
 * A tag that holds an array of elements of its data type.
 */
package com.renlalio.common.model.tag;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcArrayTag")
public class AdcArrayTag extends AdcAbstractTag {

    public AdcArrayTag() {
    }

    public AdcArrayTag(String tagName, int dataType) {
        super(tagName, dataType);
    }
}

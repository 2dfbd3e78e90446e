/*
 * A tag that holds an array of a number of elements of its data type.
 */
package com.renlalio.common.model.tag;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcArrayTag")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcArrayTag extends AdcTag {

    private int elementCount = 1;

    public AdcArrayTag() {
    }

    public AdcArrayTag(String tagName, int dataType) {
        super(tagName, dataType);
    }

    public AdcArrayTag(String tagName, int dataType, int elementCount) {
        super(tagName, dataType);
        this.elementCount = elementCount;
    }

    @Override
    public int getElementCount() {
        return elementCount;
    }
}

/*
 * A tag that names one bit of a word tag.
 */
package com.renlalio.common.model.tag;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcBitOfWordTag")
public class AdcBitOfWordTag extends AdcAbstractTag {

    public AdcBitOfWordTag() {
    }

    public AdcBitOfWordTag(String tagName, int dataType) {
        super(tagName, dataType);
    }
}

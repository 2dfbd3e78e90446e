/*
 * A single-value tag.
 */
package com.renlalio.common.model.tag;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcTag")
public class AdcTag extends AdcAbstractTag {

    public AdcTag() {
    }

    public AdcTag(String tagName, int dataType) {
        super(tagName, dataType);
    }
}

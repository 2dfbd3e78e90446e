/*
 * A named constant value used in place of a tag.
 */
package com.renlalio.common.model.tag;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcConstTag")
public class AdcConstTag extends AdcAbstractTag {

    public AdcConstTag() {
    }

    public AdcConstTag(String tagName, int dataType) {
        super(tagName, dataType);
    }
}

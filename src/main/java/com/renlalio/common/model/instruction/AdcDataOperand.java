/*
 * An operand of an instruction that names a tag. The tag is looked up in the current project when
 * it is first asked for, and again after update. An array element operand "name(i)" gives its
 * array tag.
 */
package com.renlalio.common.model.instruction;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;

import unnamed.AppContext;

@XmlType(name = "AdcDataOperand")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcDataOperand {

    private String tagName;
    @XmlTransient
    private AdcAbstractTag tag;

    public AdcDataOperand() {
    }

    public AdcDataOperand(String tagName) {
        this.tagName = tagName;
    }

    public AdcDataOperand(AdcAbstractTag tag) {
        this.tag = tag;
        this.tagName = tag.getTagName();
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
        tag = null;
    }

    public AdcAbstractTag getTag() {
        if (tag == null && tagName != null) {
            tag = AppContext.getDataSource().findTag(tagName);
            int index = tagName.indexOf('(');
            AdcAbstractTag array = tag == null && index > 0 ? AppContext.getDataSource().findTag(tagName.substring(0, index)) : null;
            tag = array instanceof AdcArrayTag ? array : tag;
        }
        return tag;
    }

    /**
     * Looks the tag up again in the current project.
     */
    public void update() {
        tag = null;
        getTag();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AdcDataOperand && Objects.equals(tagName, ((AdcDataOperand) obj).tagName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(tagName);
    }

    @Override
    public String toString() {
        return tagName;
    }
}

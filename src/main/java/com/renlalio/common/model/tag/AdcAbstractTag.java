/*
 * A tag of the project: a named PLC memory location of one data type. A deleted tag stays in
 * references until they are saved, where it is written as empty. The edit value is the value the
 * user prepared for it in the data view; the use count tells how many instructions and devices
 * use it.
 */
package com.renlalio.common.model.tag;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcAbstractTag")
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AdcAbstractTag {

    @XmlID
    private String tagName;
    private int dataType;
    private AdcDataType editValue;
    @XmlTransient
    private boolean deleted;
    @XmlTransient
    private int useCount;

    protected AdcAbstractTag() {
    }

    protected AdcAbstractTag(String tagName, int dataType) {
        this.tagName = tagName;
        this.dataType = dataType;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public AdcDataType getEditValue() {
        return editValue;
    }

    public void setEditValue(AdcDataType editValue) {
        this.editValue = editValue;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    /**
     * The tags of the type that make up this one: the tag itself when it is of that type.
     */
    public <T extends AdcAbstractTag> List<T> getMemberTags(Class<T> type) {
        return type.isInstance(this) ? List.of(type.cast(this)) : List.of();
    }

    @Override
    public String toString() {
        return tagName;
    }
}

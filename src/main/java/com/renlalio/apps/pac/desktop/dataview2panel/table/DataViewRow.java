/*
 * One row of the data view: a project tag and the value the user prepared for it. The row
 * refers to the tag by its name, so rows are saved with the project beside its tag database.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;

@XmlType(name = "DataViewRow")
@XmlAccessorType(XmlAccessType.FIELD)
public class DataViewRow {

    @XmlIDREF
    private AdcAbstractTag projTag;
    private AdcDataType editValue;

    public DataViewRow() {
    }

    public DataViewRow(AdcAbstractTag projTag) {
        this.projTag = projTag;
    }

    public AdcAbstractTag getProjTag() {
        return projTag;
    }

    public void setProjTag(AdcAbstractTag projTag) {
        this.projTag = projTag;
    }

    public AdcDataType getEditValue() {
        return editValue;
    }

    public void setEditValue(AdcDataType editValue) {
        this.editValue = editValue;
    }
}

/*
 * The data logger of a project: the tags the CPU logs and the bit tag whose events start a log
 * entry.
 */
package com.renlalio.common.model.logger;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.tag.AdcAbstractTag;

@XmlType(name = "AdcPlcLoggerData")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcPlcLoggerData {

    @XmlIDREF
    private AdcAbstractTag eventBitTag;
    @XmlIDREF
    @XmlElement(name = "Tag")
    private List<AdcAbstractTag> tags = new ArrayList<>();

    public AdcAbstractTag getEventBitTag() {
        return eventBitTag;
    }

    public void setEventBitTag(AdcAbstractTag eventBitTag) {
        this.eventBitTag = eventBitTag;
    }

    public List<AdcAbstractTag> getTags() {
        return tags;
    }
}

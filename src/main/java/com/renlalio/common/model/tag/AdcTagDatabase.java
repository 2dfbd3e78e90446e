/*
 * The tags of a project by name, in the order they were added; the data source the editors look
 * tags up in.
 */
package com.renlalio.common.model.tag;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.renlalio.core.xml.CollectionMapAdapter;

import unnamed.DataSource;

@XmlType(name = "AdcTagDatabase")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcTagDatabase implements DataSource {

    @XmlElement(name = "Tags")
    @XmlJavaTypeAdapter(CollectionMapAdapter.class)
    private Map<String, AdcAbstractTag> tags = new LinkedHashMap<>();

    public AdcTagDatabase() {
    }

    @Override
    public AdcAbstractTag findTag(String name) {
        return name == null ? null : tags.get(name);
    }

    public void addTag(AdcAbstractTag tag) {
        tags.put(tag.getTagName(), tag);
    }

    public Collection<AdcAbstractTag> getTags() {
        return tags.values();
    }
}

/*
 * A PLC project: its name, its tasks and its tag database. It is the root of a project file, and
 * the file's version attribute tells which program version wrote it.
 */
package com.renlalio.common.model.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTagDatabase;
import com.renlalio.core.xml.CollectionMapAdapter;

@XmlRootElement(name = "AdcProject")
@XmlType(name = "AdcProject")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcProject {

    @XmlAttribute
    private String version = AdcSystem.CURRENT_VERSION.toString();
    private String projectName = "Untitled";
    @XmlElement(name = "Tasks")
    @XmlJavaTypeAdapter(CollectionMapAdapter.class)
    private List<AdcTask> tasks = new ArrayList<>();
    private AdcTagDatabase tagDatabase = new AdcTagDatabase();

    public AdcProject() {
    }

    public String getVersion() {
        return version;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public List<AdcTask> getTasks() {
        return tasks;
    }

    public AdcTagDatabase getTagDatabase() {
        return tagDatabase;
    }
}

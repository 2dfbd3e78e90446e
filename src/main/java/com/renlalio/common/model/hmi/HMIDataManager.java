/*
 * The HMI part of a project, saved with it: the groups of pages and the id that names this HMI
 * project on the devices. getInstance gives the one of the current project; a new one holds one
 * group with one page.
 */
package com.renlalio.common.model.hmi;

import java.util.LinkedList;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import unnamed.AppContext;

@XmlType(name = "HMIDataManager")
@XmlAccessorType(XmlAccessType.FIELD)
public class HMIDataManager {

    private String instanceId = UUID.randomUUID().toString();
    @XmlElement(name = "group")
    private LinkedList<HMI> hmis = new LinkedList<HMI>();

    public HMIDataManager() {
    }

    public static HMIDataManager getInstance() {
        return AppContext.getCurrentProject().getHmiData();
    }

    /**
     * The HMI part of a new project: one group holding one page.
     */
    public static HMIDataManager createDefault() {
        HMIDataManager manager = new HMIDataManager();
        HMI hmi = new HMI("HMI 1");
        hmi.getEditors().add(new Editor("Page 1"));
        manager.hmis.add(hmi);
        return manager;
    }

    public boolean hasGroups() {
        return !hmis.isEmpty();
    }

    public LinkedList<HMI> getHMIs() {
        return hmis;
    }

    public HMI getGroup(int index) {
        return hmis.get(index);
    }

    public String getInstanceId() {
        return instanceId;
    }
}

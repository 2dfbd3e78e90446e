/*
 * A PLC project: its name, its tasks, its tag database, the rows of its data view, the favourite
 * instructions and instruction category colours of its ladder editors, its user accounts, its HMI
 * pages, its PLC configuration and data logger, and how it was last transferred. It is the root
 * of a project file, and the file's version attribute tells which program version wrote it.
 */
package com.renlalio.common.model.project;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcMQTTClient;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTagDatabase;
import com.renlalio.core.xml.CollectionMapAdapter;

@XmlRootElement(name = "AdcProject")
@XmlSeeAlso(DataViewRow.class)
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
    @XmlElement(name = "DataView")
    @XmlJavaTypeAdapter(CollectionMapAdapter.class)
    private List<DataViewRow> dataViewRows = new ArrayList<>();
    @XmlElement(name = "FavoriteInstructions")
    @XmlJavaTypeAdapter(CollectionMapAdapter.class)
    private List<String> favoriteInstructions = new ArrayList<>();
    @XmlElement(name = "CategoryColors")
    @XmlJavaTypeAdapter(CollectionMapAdapter.class)
    private Map<String, Integer> categoryColors = new LinkedHashMap<>();
    @XmlElement(name = "UserAccounts")
    private AdcUserAccountList userAccountList = new AdcUserAccountList();
    @XmlElement(name = "PlcConfig")
    private AdcPlc plcConfig = new AdcPlc();
    @XmlElement(name = "Logger")
    private AdcPlcLoggerData loggerData = new AdcPlcLoggerData();
    /**
     * 0 after a transfer that reset the retentive values, 1 after one that kept them.
     */
    private int lastTransferMode;
    @XmlTransient
    private RuntimeEditMemMap runtimeEditMemMap = new RuntimeEditMemMap();
    /**
     * The version of the configuration the CPU was last sent, while a transfer has not ended.
     */
    @XmlTransient
    private Integer configurationVersion;
    @XmlElement(name = "HMI")
    private HMIDataManager hmiData = HMIDataManager.createDefault();
    @XmlElement(name = "EthernetIPDevice")
    private List<AdcEthernetIPClient> eipDevices = new ArrayList<>();
    @XmlElement(name = "MQTTClient")
    private List<AdcMQTTClient> mqttClients = new ArrayList<>();
    /**
     * Where the HMI pages are exported to.
     */
    @XmlTransient
    private String hmiPathName = "";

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

    public void setTagDatabase(AdcTagDatabase tagDatabase) {
        this.tagDatabase = tagDatabase;
    }

    public List<DataViewRow> getDataViewRows() {
        return dataViewRows;
    }

    /**
     * The short cuts of the favourite instructions.
     */
    public List<String> getFavoriteInstructions() {
        return favoriteInstructions;
    }

    /**
     * The colours (RGB) given to instruction categories, by category name.
     */
    public Map<String, Integer> getCategoryColors() {
        return categoryColors;
    }

    public AdcUserAccountList getUserAccountList() {
        return userAccountList;
    }

    public AdcPlc getPlcConfig() {
        return plcConfig;
    }

    public AdcPlcLoggerData getLoggerData() {
        return loggerData;
    }

    public int getLastTransferMode() {
        return lastTransferMode;
    }

    public void setLastTransferMode(int lastTransferMode) {
        this.lastTransferMode = lastTransferMode;
    }

    public RuntimeEditMemMap getRuntimeEditMemMap() {
        return runtimeEditMemMap;
    }

    public void clearConfigurationVersion() {
        configurationVersion = null;
    }

    public HMIDataManager getHmiData() {
        return hmiData;
    }

    public List<AdcEthernetIPClient> getEipDevices() {
        return eipDevices;
    }

    public List<AdcMQTTClient> getMqttClients() {
        return mqttClients;
    }

    public String getHMIPathName() {
        return hmiPathName;
    }

    public void setHMIPathName(String hmiPathName) {
        this.hmiPathName = hmiPathName;
    }
}

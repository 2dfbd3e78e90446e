/*
 * The PLC configuration of a project: the CPU, the other modules by base group, base and slot, the
 * I/O update rate set per base group (none = remote I/O) and the HMI units.
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.Map;
import java.util.List;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.renlalio.common.model.plc.hmi.HmiModule;
import com.renlalio.core.xml.CollectionMapAdapter;

@XmlType(name = "AdcPlc")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcPlc {

    private AdcCpuModule cpuModule = new AdcCpuModule();
    @XmlElement(name = "Module")
    private List<AdcModule> modules = new ArrayList<>();
    @XmlElement(name = "IoUpdateRates")
    @XmlJavaTypeAdapter(CollectionMapAdapter.class)
    private Map<Integer, Integer> ioUpdateRates = new TreeMap<>();
    @XmlElement(name = "HmiModule")
    private List<HmiModule> hmiModules = new ArrayList<>();

    public AdcCpuModule getCpuModule() {
        return cpuModule;
    }

    public List<AdcModule> getModules() {
        return modules;
    }

    /**
     * The module at the place, the CPU included, or null.
     */
    public AdcModule getModuleAt(int group, int base, int slot) {
        if (cpuModule.isAt(group, base, slot)) {
            return cpuModule;
        }
        return modules.stream().filter(m -> m.isAt(group, base, slot)).findFirst().orElse(null);
    }

    /**
     * The I/O update rates in ms by base group; a group without one is updated as remote I/O.
     */
    public Map<Integer, Integer> getIoUpdateRates() {
        return ioUpdateRates;
    }

    public List<HmiModule> getHmiModules() {
        return hmiModules;
    }
}

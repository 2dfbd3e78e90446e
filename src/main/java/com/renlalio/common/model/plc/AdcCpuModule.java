/*
 * The CPU of the PLC configuration: its model (by part number), scan library and Ethernet ports.
 * The SRAM size index is the one of the CPU a transfer goes to; it holds only while the transfer
 * runs.
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcCpuModule")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcCpuModule extends AdcModule implements ScanModule {

    private ScanLib scanLib = ScanLib.SCAN;
    @XmlElement(name = "EthernetPort")
    private List<AdcEthernetPort> ethernetPorts = new ArrayList<>();
    @XmlTransient
    private int sramSizeIndex = -1;

    public AdcCpuModule() {
        super("P3-550", 0, 0, 0);
    }

    @Override
    public ScanLib getScanLib() {
        return scanLib;
    }

    public void setScanLib(ScanLib scanLib) {
        this.scanLib = scanLib;
    }

    public List<AdcEthernetPort> getEthernetPorts() {
        return ethernetPorts;
    }

    /**
     * The built-in Ethernet port, or null when the CPU has none.
     */
    public AdcEthernetPort getEnetPort() {
        return ethernetPorts.stream().filter(p -> !p.isExternal()).findFirst().orElse(null);
    }

    /**
     * Whether the model is the one this CPU is configured as.
     */
    public boolean isEquivalent(AdcModuleDefine.P3ModelDef model) {
        return model != null && model == AdcModuleDefine.getModelDef(getPartNumber());
    }

    public int getSramSizeIndex() {
        return sramSizeIndex;
    }

    public void setSramSizeIndex(int sramSizeIndex) {
        this.sramSizeIndex = sramSizeIndex;
    }

    public void resetSramSizeIndex() {
        sramSizeIndex = -1;
    }
}

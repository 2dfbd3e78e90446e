/*
 * Ties a project to the PLC it is transferred to, including the IXON company and agent that reach
 * that PLC through the cloud VPN: the PLC's name and addresses (or the USB device it hangs on), and
 * what the last transfer learnt of it (CPU model and part number, SRAM size, the versions of the
 * project and of the scan library it holds). The simulator mode stands for the CPU simulator on
 * this machine.
 */
package com.renlalio.common.model.project;

import java.util.HashMap;
import java.util.Map;

import com.renlalio.common.model.vpn.ixon.AdcAgent;
import com.renlalio.common.model.vpn.ixon.AdcCompany;

/**
 * A plain mutable holder with no checks: every field keeps its Java default (null, false or 0)
 * until its setter is called, and each getter returns what was last stored.
 */
public class AdcProjectLink {

    /**
     * The company and the agent are set separately, and setting one never changes or clears the
     * other, so a link can hold an agent with no company.
     */
    private AdcCompany company;
    private AdcAgent agent;

    public AdcProjectLink() {
    }

    public AdcCompany getCompany() {
        return company;
    }

    public void setCompany(AdcCompany company) {
        this.company = company;
    }

    public AdcAgent getAgent() {
        return agent;
    }

    public void setAgent(AdcAgent agent) {
        this.agent = agent;
    }

    /**
     * A zero in the int fields below reads the same whether it was never set or set to zero, so
     * callers cannot tell the two apart from the getters alone.
     */
    private String plcName;
    private boolean simulatorMode;
    /**
     * Stored as an index, not a byte count, and passed through unchanged.
     */
    private int sramSizeIndex;
    private int projectVersion;
    private int scanLibVersion;
    private String cpuModel;
    private String partNumber;
    /**
     * The USB device id is kept alongside the network addresses; setting one leaves the others as
     * they were.
     */
    private int usbId;
    private String ipAddress;
    /**
     * The management address is separate from ipAddress, and neither setter fills in the other.
     */
    private String mgmtIpAddress;
    private String macAddress;
    private String prefDnsAddress;
    private String altDnsAddress;
    /**
     * Each per-port setting lives in its own map keyed by port number, so setting the IP address
     * of port 2 leaves that port's mask, gateway and DHCP entries absent.
     */
    private Map<Integer, String> extendedPortIpAddress = new HashMap<>();
    private Map<Integer, String> extendedPortSubnetMask = new HashMap<>();
    private Map<Integer, String> extendedPortDefaultGateway = new HashMap<>();
    private Map<Integer, Boolean> extendedPortDhcpMode = new HashMap<>();

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getPrefDnsAddress() {
        return prefDnsAddress;
    }

    public void setPrefDnsAddress(String prefDnsAddress) {
        this.prefDnsAddress = prefDnsAddress;
    }

    public String getAltDnsAddress() {
        return altDnsAddress;
    }

    public void setAltDnsAddress(String altDnsAddress) {
        this.altDnsAddress = altDnsAddress;
    }

    /**
     * A port that was never set gives null here, the same result as a port whose address was set
     * to null.
     */
    public String getExtendedPortIpAddress(int port) {
        return extendedPortIpAddress.get(port);
    }

    public void setExtendedPortIpAddress(int port, String ipAddress) {
        extendedPortIpAddress.put(port, ipAddress);
    }

    public String getExtendedPortSubnetMask(int port) {
        return extendedPortSubnetMask.get(port);
    }

    public void setExtendedPortSubnetMask(int port, String subnetMask) {
        extendedPortSubnetMask.put(port, subnetMask);
    }

    public String getExtendedPortDefaultGateway(int port) {
        return extendedPortDefaultGateway.get(port);
    }

    public void setExtendedPortDefaultGateway(int port, String defaultGateway) {
        extendedPortDefaultGateway.put(port, defaultGateway);
    }

    /**
     * A port with no DHCP entry falls back to false; for example, after only
     * setExtendedPortIpAddress(2, ...), asking for port 2 here gives false.
     */
    public boolean getExtendedPortDhcpMode(int port) {
        return extendedPortDhcpMode.getOrDefault(port, false);
    }

    /**
     * The boolean argument is boxed when stored, so the map never holds null and the unboxing in
     * the getter cannot fail.
     */
    public void setExtendedPortDhcpMode(int port, boolean dhcpMode) {
        extendedPortDhcpMode.put(port, dhcpMode);
    }

    public String getPlcName() {
        return plcName;
    }

    public void setPlcName(String plcName) {
        this.plcName = plcName;
    }

    /**
     * When this is true, the link stands for the CPU simulator on this machine, not a networked or
     * USB PLC.
     */
    public boolean isSimulatorMode() {
        return simulatorMode;
    }

    public void setSimulatorMode(boolean simulatorMode) {
        this.simulatorMode = simulatorMode;
    }

    public int getSramSizeIndex() {
        return sramSizeIndex;
    }

    public void setSramSizeIndex(int sramSizeIndex) {
        this.sramSizeIndex = sramSizeIndex;
    }

    public int getProjectVersion() {
        return projectVersion;
    }

    public void setProjectVersion(int projectVersion) {
        this.projectVersion = projectVersion;
    }

    public int getScanLibVersion() {
        return scanLibVersion;
    }

    public void setScanLibVersion(int scanLibVersion) {
        this.scanLibVersion = scanLibVersion;
    }

    public String getCpuModel() {
        return cpuModel;
    }

    public void setCpuModel(String cpuModel) {
        this.cpuModel = cpuModel;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public int getUsbId() {
        return usbId;
    }

    public void setUsbId(int usbId) {
        this.usbId = usbId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMgmtIpAddress() {
        return mgmtIpAddress;
    }

    public void setMgmtIpAddress(String mgmtIpAddress) {
        this.mgmtIpAddress = mgmtIpAddress;
    }
}

/*
 * Ties a project to the PLC it is transferred to, including the IXON company and agent that reach
 * that PLC through the cloud VPN.
 */
package com.renlalio.common.model.project;

import java.util.HashMap;
import java.util.Map;

import com.renlalio.common.model.vpn.ixon.AdcAgent;
import com.renlalio.common.model.vpn.ixon.AdcCompany;

public class AdcProjectLink {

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

    private String macAddress;
    private String prefDnsAddress;
    private String altDnsAddress;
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

    public boolean getExtendedPortDhcpMode(int port) {
        return extendedPortDhcpMode.getOrDefault(port, false);
    }

    public void setExtendedPortDhcpMode(int port, boolean dhcpMode) {
        extendedPortDhcpMode.put(port, dhcpMode);
    }
}

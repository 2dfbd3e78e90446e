/*
 * An EtherNet/IP adapter the PLC talks to as a client: the Ethernet port it is reached through, its
 * IP address and TCP port, the tags that show its connection state, vendor id, adapter name and
 * TCP/IP error, the CIP session timeout, byte order, the structure its tags may belong to, its IO
 * and explicit messages, and the EDS connections it was made from, if any.
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.Connection;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.ConnectionStore;

/**
 * Field access binds every non-static, non-transient field below, the connection store included,
 * and writes the message list as one Message element per entry.
 */
@XmlType(name = "AdcEthernetIPClient")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcEthernetIPClient extends AdcEthernetIPDevice {

    /**
     * The port is held by its name, as text, not as a reference to an AdcEthernetPort object.
     */
    private String ethernetPortName;
    private String slaveIpAddress;
    /**
     * 44818 is the registered EtherNet/IP TCP port, which a new client uses until it is set
     * otherwise.
     */
    private int tcpPort = 44818;
    private boolean byteSwap;
    /**
     * Unlike the other flags this one is boxed, so the setter accepts null; it starts as FALSE.
     */
    private Boolean allowCIPTimeout = Boolean.FALSE;
    private int cipSessionTimeout = 30;
    /**
     * Each of these four operands names the tag that shows one piece of the connection state, and
     * each stays null until a tag is assigned.
     */
    private AdcDataOperand tcpConnectedBit;
    private AdcDataOperand vendorId;
    private AdcDataOperand adapterName;
    private AdcDataOperand tcpIpError;
    private String structureName;
    private boolean usingStructure;
    @XmlElement(name = "Message")
    private List<AdcEthernetIPMessage> messages = new ArrayList<>();
    /**
     * The no-argument constructor leaves this null; only the public constructor sets it.
     */
    private ConnectionStore connectionStore;

    /**
     * A no-argument constructor lets JAXB create the object before it fills the fields; the id
     * stays 0 and the name null until then.
     */
    AdcEthernetIPClient() {
    }

    public AdcEthernetIPClient(int idNumber, String deviceName, ConnectionStore connectionStore) {
        super(idNumber, deviceName);
        this.connectionStore = connectionStore;
    }

    public ConnectionStore getConnectionStore() {
        return connectionStore;
    }

    /**
     * "Name id" for the connection's messages, "IO Message id" for generic ones, with a count
     * added while the name is taken.
     */
    public String getUniqueIOMessageName(List<String> usedNames, Integer messageId, Connection connection) {
        // For a connection named "Input" and id 3 the base is "Input 3", and it becomes "Input 3
        // (2)" when that is taken; with no connection the base is "IO Message 3".
        return unique(usedNames, (connection != null ? connection.getName() : "IO Message") + " " + messageId);
    }

    public String getUniqueExpMessageName(List<String> usedNames, Integer messageId) {
        // Id 2 gives "Explicit Message 2", or "Explicit Message 2 (2)" when that name is in
        // usedNames.
        return unique(usedNames, "Explicit Message " + messageId);
    }

    /**
     * Package-private so that the MQTT client builds its names the same way. Each suffix is
     * appended to the base name, not to the last candidate, so suffixes never stack: with "A" and
     * "A (2)" used, the loop returns "A (3)". The loop runs while the candidate is listed, and a
     * name that is free is returned unchanged.
     */
    static String unique(List<String> usedNames, String name) {
        String candidate = name;
        for (int n = 2; usedNames.contains(candidate); n++) {
            candidate = name + " (" + n + ")";
        }
        return candidate;
    }

    public ArrayList<AdcEthernetIPMessage> getMessages() {
        // The copy is shallow: adding to or removing from the returned list leaves the client's
        // list as it is, but the message objects are shared with it.
        return new ArrayList<>(messages);
    }

    public void setMessages(List<AdcEthernetIPMessage> messages) {
        // Copies the given list, so later changes to the caller's list do not reach the client.
        this.messages = new ArrayList<>(messages);
    }

    public String getEthernetPortName() {
        return ethernetPortName;
    }

    public void setEthernetPortName(String ethernetPortName) {
        this.ethernetPortName = ethernetPortName;
    }

    public String getSlaveIpAddress() {
        return slaveIpAddress;
    }

    public void setSlaveIpAddress(String slaveIpAddress) {
        this.slaveIpAddress = slaveIpAddress;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    public boolean getByteSwap() {
        return byteSwap;
    }

    public void setByteSwap(boolean byteSwap) {
        this.byteSwap = byteSwap;
    }

    public Boolean getAllowCIPTimeout() {
        return allowCIPTimeout;
    }

    public void setAllowCIPTimeout(Boolean allowCIPTimeout) {
        this.allowCIPTimeout = allowCIPTimeout;
    }

    public int getCIPSessionTimeout() {
        return cipSessionTimeout;
    }

    public void setCIPSessionTimeout(int cipSessionTimeout) {
        this.cipSessionTimeout = cipSessionTimeout;
    }

    public AdcDataOperand getTCPConnectedBit() {
        return tcpConnectedBit;
    }

    public void setTCPConnectedBit(AdcDataOperand tcpConnectedBit) {
        this.tcpConnectedBit = tcpConnectedBit;
    }

    public AdcDataOperand getVendorId() {
        return vendorId;
    }

    public void setVendorId(AdcDataOperand vendorId) {
        this.vendorId = vendorId;
    }

    public AdcDataOperand getAdapterName() {
        return adapterName;
    }

    public void setAdapterName(AdcDataOperand adapterName) {
        this.adapterName = adapterName;
    }

    public AdcDataOperand getTcpIpError() {
        return tcpIpError;
    }

    public void setTcpIpError(AdcDataOperand tcpIpError) {
        this.tcpIpError = tcpIpError;
    }

    public String getStructureName() {
        return structureName;
    }

    public void setStructureName(String structureName) {
        this.structureName = structureName;
    }

    public boolean getUsingStructure() {
        return usingStructure;
    }

    public void setUsingStructure(boolean usingStructure) {
        this.usingStructure = usingStructure;
    }
}

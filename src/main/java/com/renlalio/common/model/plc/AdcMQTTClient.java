/*
 * An MQTT client of the PLC: the broker it connects to, by IP address (IpSelection 0) or by server
 * name (1), its TCP port and keep-alive time, the user name and password it authenticates with when
 * AuthenUsed is set, its last will (QoS, retain flag, topic and payload), the tags that enable it
 * and tell its state, the structure its tags may belong to, and its subscriber and publisher
 * sessions.
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.instruction.AdcDataOperand;

/**
 * Field access binds every field below, and the sessions are written as one Message element per
 * entry.
 */
@XmlType(name = "AdcMQTTClient")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcMQTTClient extends AdcMQTTDevice {
    /**
     * These four operands name the tags that enable the client and report its connection, error
     * flag and error code; each stays null until a tag is assigned.
     */
    private AdcDataOperand connectedBit;
    private AdcDataOperand errorBit;
    private AdcDataOperand enable;
    private AdcDataOperand errorCode;
    /**
     * Stored as any int; MQTT defines QoS levels 0, 1 and 2, and nothing here limits the value to
     * them.
     */
    private int qos;
    /**
     * Both the address and the server name are kept whichever one is selected, so switching the
     * selection does not lose the other.
     */
    private int ipSelection;
    private String brokerIpAddress;
    private String brokerName;
    /**
     * 1883 is the registered port for unencrypted MQTT.
     */
    private int tcpPort = 1883;
    private int keepAliveTime = 60;
    /**
     * The user name and password are kept even while this flag is false.
     */
    private boolean authenUsed;
    private String username;
    private String password;
    /**
     * The last-will flags, topic and payload are stored whether or not the last will is enabled.
     */
    private boolean ckboxLastWill;
    private boolean ckboxRetainWill;
    private String topicField;
    private String payloadField;
    /**
     * This is the only flag here that starts true.
     */
    private boolean cleanSession = true;
    private String structureName;
    private boolean usingStructure;
    /**
     * Holds AdcMQTTSession objects, both subscribers and publishers, in one list.
     */
    @XmlElement(name = "Message")
    private List<AdcMQTTSession> messages = new ArrayList<>();

    /**
     * A no-argument constructor lets JAXB create the object before it fills the fields.
     */
    AdcMQTTClient() {
    }

    public AdcMQTTClient(int idNumber, String deviceName) {
        super(idNumber, deviceName);
    }

    /** "Sub id", with a count added while the name is taken. */
    public String getUniqueSubMessageName(List<String> usedNames, int messageId) {
        // Id 4 gives "Sub 4", or "Sub 4 (2)" when that is taken; the suffix rule is the one the
        // EtherNet/IP client uses.
        return AdcEthernetIPClient.unique(usedNames, "Sub " + messageId);
    }

    public String getUniquePubMessageName(List<String> usedNames, int messageId) {
        // Id 1 gives "Pub 1", then "Pub 1 (2)", "Pub 1 (3)" and so on while each is taken.
        return AdcEthernetIPClient.unique(usedNames, "Pub " + messageId);
    }

    public List<AdcMQTTSession> getMessages() {
        // The copy is shallow: changes to the returned list leave the client's list as it is, but
        // the sessions are shared.
        return new ArrayList<>(messages);
    }

    public void setMessages(List<AdcMQTTSession> messages) {
        // Copies the given list, so later changes to the caller's list do not reach the client.
        this.messages = new ArrayList<>(messages);
    }

    public AdcDataOperand getConnectedBit() {
        return connectedBit;
    }

    public void setConnectedBit(AdcDataOperand connectedBit) {
        this.connectedBit = connectedBit;
    }

    public AdcDataOperand getErrorBit() {
        return errorBit;
    }

    public void setErrorBit(AdcDataOperand errorBit) {
        this.errorBit = errorBit;
    }

    public AdcDataOperand getEnable() {
        return enable;
    }

    public void setEnable(AdcDataOperand enable) {
        this.enable = enable;
    }

    public AdcDataOperand getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(AdcDataOperand errorCode) {
        this.errorCode = errorCode;
    }

    public int getQos() {
        return qos;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public int getIpSelection() {
        return ipSelection;
    }

    public void setIpSelection(int ipSelection) {
        this.ipSelection = ipSelection;
    }

    public String getBrokerIpAddress() {
        return brokerIpAddress;
    }

    public void setBrokerIpAddress(String brokerIpAddress) {
        this.brokerIpAddress = brokerIpAddress;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    public int getKeepAliveTime() {
        return keepAliveTime;
    }

    public void setKeepAliveTime(int keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public boolean getAuthenUsed() {
        return authenUsed;
    }

    public void setAuthenUsed(boolean authenUsed) {
        this.authenUsed = authenUsed;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getCkboxLastWill() {
        return ckboxLastWill;
    }

    public void setCkboxLastWill(boolean ckboxLastWill) {
        this.ckboxLastWill = ckboxLastWill;
    }

    public boolean getCkboxRetainWill() {
        return ckboxRetainWill;
    }

    public void setCkboxRetainWill(boolean ckboxRetainWill) {
        this.ckboxRetainWill = ckboxRetainWill;
    }

    public String getTopicField() {
        return topicField;
    }

    public void setTopicField(String topicField) {
        this.topicField = topicField;
    }

    public String getPayloadField() {
        return payloadField;
    }

    public void setPayloadField(String payloadField) {
        this.payloadField = payloadField;
    }

    public boolean getCleanSession() {
        return cleanSession;
    }

    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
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

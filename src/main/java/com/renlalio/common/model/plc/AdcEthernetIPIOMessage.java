/*
 * An IO message: a connection with its configuration data, originator-to-target data and
 * target-to-originator data. Made for one of the connections of the device's EDS, it takes that
 * connection's name, application type and assemblies; otherwise it is generic.
 */
package com.renlalio.common.model.plc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.Connection;
import com.renlalio.common.model.plc.EthernetIPMessageData.MessageDataType;

@XmlType(name = "AdcEthernetIPIOMessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcEthernetIPIOMessage extends AdcEthernetIPMessage {

    private String connectionName;
    private ApplicationType applicationType = ApplicationType.EXCLUSIVE_OWNER;
    private EthernetIPMessageData configData;
    private EthernetIPMessageData originatorToTarget;
    private EthernetIPMessageData targetToOriginator;

    AdcEthernetIPIOMessage() {
    }

    public AdcEthernetIPIOMessage(String name, Integer messageId, Connection connection) {
        super(name, messageId);
        if (connection != null) {
            connectionName = connection.getName();
            applicationType = connection.getApplicationType();
        }
        configData = new EthernetIPMessageData(MessageDataType.CONFIG, connection == null ? null : connection.getAssembly(MessageDataType.CONFIG));
        originatorToTarget = new EthernetIPMessageData(MessageDataType.ORIG_TO_TARG,
                connection == null ? null : connection.getAssembly(MessageDataType.ORIG_TO_TARG));
        targetToOriginator = new EthernetIPMessageData(MessageDataType.TARG_TO_ORIG,
                connection == null ? null : connection.getAssembly(MessageDataType.TARG_TO_ORIG));
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.IO_MSG;
    }

    /** The EDS connection the message was made for, or null for a generic message. */
    public String getConnectionName() {
        return connectionName;
    }

    public ApplicationType getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(ApplicationType applicationType) {
        this.applicationType = applicationType;
    }

    public EthernetIPMessageData getData(MessageDataType type) {
        switch (type) {
        case CONFIG:
            return configData;
        case ORIG_TO_TARG:
            return originatorToTarget;
        default:
            return targetToOriginator;
        }
    }
}

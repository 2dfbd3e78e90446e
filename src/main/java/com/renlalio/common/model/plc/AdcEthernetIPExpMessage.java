/*
 * An explicit message: a CIP request to the adapter naming a service, class, instance and
 * attribute, with an array tag that holds the data it sends or receives.
 */
package com.renlalio.common.model.plc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.instruction.AdcDataOperand;

/**
 * Field access saves the request fields below together with the name and id held by
 * AdcEthernetIPMessage.
 */
@XmlType(name = "AdcEthernetIPExpMessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcEthernetIPExpMessage extends AdcEthernetIPMessage {

    /**
     * A new message starts with service code 0x0E and with class, instance and attribute 1; the
     * setters store any int without a range check.
     */
    private int serviceCode = 0x0E;
    private int classId = 1;
    private int instance = 1;
    private int attribute = 1;
    /**
     * Null until an array tag is assigned.
     */
    private AdcDataOperand dataArray;

    /**
     * Leaves the name null and the id 0, which lies outside the message ids 1 to 8.
     */
    AdcEthernetIPExpMessage() {
    }

    public AdcEthernetIPExpMessage(String name, Integer messageId) {
        super(name, messageId);
    }

    @Override
    public MessageType getMessageType() {
        // equals() compares this type, so an explicit message and an IO message with the same name
        // and id are not equal, though their hash codes match.
        return MessageType.EXP_MSG;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(int serviceCode) {
        this.serviceCode = serviceCode;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getInstance() {
        return instance;
    }

    public void setInstance(int instance) {
        this.instance = instance;
    }

    public int getAttribute() {
        return attribute;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    public AdcDataOperand getDataArray() {
        return dataArray;
    }

    public void setDataArray(AdcDataOperand dataArray) {
        this.dataArray = dataArray;
    }
}

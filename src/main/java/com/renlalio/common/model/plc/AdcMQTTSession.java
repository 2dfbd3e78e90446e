/*
 * A message session of an MQTT client: a subscriber or a publisher, named "Sub n" or "Pub n" after
 * its message id. Its Enable tag starts it, Success, Error and ErrorCode tell how it went, and QoS
 * is the delivery level. Its topic table has ten rows: item number, broker topic, payload tag and
 * a last value (the publisher's Retain flag, the subscriber's Received tag).
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.instruction.AdcDataOperand;

@XmlType(name = "AdcMQTTSession")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({AdcMQTTSubscriber.class, AdcMQTTPublisher.class})
public abstract class AdcMQTTSession implements ModelObject {

    public enum SessionType {
        SUB, PUB
    }

    public static final int TABLE_ROWS = 10;

    private String name;
    private int messageId;
    private AdcDataOperand enable;
    private AdcDataOperand error;
    private AdcDataOperand success;
    private AdcDataOperand errorCode;
    private int qoS;
    @XmlElement(name = "Row")
    private List<TopicRow> rows = new ArrayList<>();

    protected AdcMQTTSession() {
    }

    protected AdcMQTTSession(String name, int messageId) {
        this.name = name;
        this.messageId = messageId;
    }

    public abstract SessionType getMessageType();

    public String getName() {
        return name;
    }

    public int getMessageId() {
        return messageId;
    }

    /** The ten rows: item number, topic, payload tag and the last value. */
    public List<List<Object>> getInputTable() {
        List<List<Object>> table = new ArrayList<>();
        for (int i = 0; i < TABLE_ROWS; i++) {
            TopicRow row = i < rows.size() ? rows.get(i) : new TopicRow();
            table.add(new ArrayList<>(Arrays.asList(String.valueOf(i + 1), row.topic, row.payload, row.value)));
        }
        return table;
    }

    public void setInputTable(List<List<Object>> table) {
        rows = new ArrayList<>();
        for (List<Object> row : table) {
            rows.add(new TopicRow((String) row.get(1), (AdcDataOperand) row.get(2), row.get(3)));
        }
    }

    public AdcDataOperand getEnable() {
        return enable;
    }

    public void setEnable(AdcDataOperand enable) {
        this.enable = enable;
    }

    public AdcDataOperand getError() {
        return error;
    }

    public void setError(AdcDataOperand error) {
        this.error = error;
    }

    public AdcDataOperand getSuccess() {
        return success;
    }

    public void setSuccess(AdcDataOperand success) {
        this.success = success;
    }

    public AdcDataOperand getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(AdcDataOperand errorCode) {
        this.errorCode = errorCode;
    }

    public int getQoS() {
        return qoS;
    }

    public void setQoS(int qoS) {
        this.qoS = qoS;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * One saved row of the topic table.
     */
    @XmlType(name = "MQTTTopicRow")
    @XmlAccessorType(XmlAccessType.FIELD)
    static class TopicRow {
        private String topic;
        private AdcDataOperand payload;
        private Object value;

        TopicRow() {
        }

        TopicRow(String topic, AdcDataOperand payload, Object value) {
            this.topic = topic;
            this.payload = payload;
            this.value = value;
        }
    }
}

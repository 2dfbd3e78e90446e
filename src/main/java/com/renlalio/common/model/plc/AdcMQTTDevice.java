/*
 * An MQTT device of the project, known by an id number unique among the project's MQTT devices and
 * a name. MQTTDeviceMessageId hands out the message ids of one kind of session of a device's
 * editor: the least id from its first one that no session of that kind holds.
 */
package com.renlalio.common.model.plc;

import java.util.List;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.DeviceModel;

@XmlType(name = "AdcMQTTDevice")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(AdcMQTTClient.class)
public abstract class AdcMQTTDevice implements DeviceModel {

    private int idNumber;
    private String deviceName;

    protected AdcMQTTDevice() {
    }

    protected AdcMQTTDevice(int idNumber, String deviceName) {
        this.idNumber = idNumber;
        this.deviceName = deviceName;
    }

    @Override
    public int getIdNumber() {
        return idNumber;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        return deviceName;
    }

    /**
     * The message ids of the sessions of one class: those the given sessions hold are taken.
     */
    public static class MQTTDeviceMessageId {
        private final TreeSet<Integer> taken = new TreeSet<>();
        private final int firstId;

        public MQTTDeviceMessageId(List<? extends AdcMQTTSession> sessions, Class<? extends AdcMQTTSession> type, int firstId) {
            this.firstId = firstId;
            sessions.stream().filter(type::isInstance).forEach(s -> taken.add(s.getMessageId()));
        }

        /** Takes and gives the least free id. */
        public int getNextAvailableId() {
            int id = firstId;
            while (taken.contains(id)) {
                id++;
            }
            taken.add(id);
            return id;
        }

        public void free(int id) {
            taken.remove(id);
        }
    }
}

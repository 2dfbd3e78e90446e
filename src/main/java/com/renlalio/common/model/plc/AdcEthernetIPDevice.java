/*
 * An EtherNet/IP device of the project, known by an id number unique among the project's devices
 * and a name. EIPDeviceMessageId is the pool of the 8 message ids a device's editor hands out: a
 * message takes a free id and frees it when it is removed.
 */
package com.renlalio.common.model.plc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.DeviceModel;

@XmlType(name = "AdcEthernetIPDevice")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(AdcEthernetIPClient.class)
public abstract class AdcEthernetIPDevice implements DeviceModel {

    private int idNumber;
    private String deviceName;

    protected AdcEthernetIPDevice() {
    }

    protected AdcEthernetIPDevice(int idNumber, String deviceName) {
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
     * One of the message ids 1 to 8, marked while a message uses it; ids outside that range are
     * not valid.
     */
    public static class EIPDeviceMessageId {
        public static final int MAX_MESSAGES = 8;
        private static final EIPDeviceMessageId[] ids = new EIPDeviceMessageId[MAX_MESSAGES];
        private static final EIPDeviceMessageId INVALID = new EIPDeviceMessageId(0);

        static {
            for (int i = 0; i < MAX_MESSAGES; i++) {
                ids[i] = new EIPDeviceMessageId(i + 1);
            }
        }

        private final int id;
        private boolean inUse;

        private EIPDeviceMessageId(int id) {
            this.id = id;
        }

        public static synchronized void resetAll() {
            for (EIPDeviceMessageId messageId : ids) {
                messageId.inUse = false;
            }
        }

        /** The least id no message uses, or null when all 8 are used. */
        public static synchronized Integer getNextAvailableId() {
            for (EIPDeviceMessageId messageId : ids) {
                if (!messageId.inUse) {
                    return messageId.id;
                }
            }
            return null;
        }

        public static EIPDeviceMessageId getDeviceMessage(int id) {
            return id >= 1 && id <= MAX_MESSAGES ? ids[id - 1] : INVALID;
        }

        public boolean isValid() {
            return id != 0;
        }

        public void setInUse() {
            inUse = isValid();
        }

        public void resetInUse() {
            inUse = false;
        }
    }
}

/*
 * A device of the project's device lists, known by an id number unique among the devices of its
 * kind and a name, which is also how it is shown. Its fields are saved as those of its subclasses.
 */
package com.renlalio.common.model.plc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import com.renlalio.common.model.DeviceModel;

@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AdcDevice implements DeviceModel {

    private int idNumber;
    private String deviceName;

    protected AdcDevice() {
    }

    protected AdcDevice(int idNumber, String deviceName) {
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
}

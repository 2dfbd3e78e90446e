/*
 * A device of the project that a config editor edits as a whole, such as an EtherNet/IP adapter:
 * it has an id number unique among the project's devices and a name.
 */
package com.renlalio.common.model;

public interface DeviceModel extends ModelObject {

    int getIdNumber();

    String getDeviceName();
}

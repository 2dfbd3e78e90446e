/*
 * Describes one system setting identified by a system id: an enable flag with its address, and a
 * value with its address. The value is either an int or a byte array. The type field tells which:
 * the constructors set 0 for int values, 1 for byte values and 2 for byte arrays. Fields are fixed
 * after construction, since only getters are exposed.
 */
package com.renlalio.common.model.ftp;

import unnamed.SystemIdUtil;

public class SystemRecord implements Comparable {

    /**
     * 0 for an int value, 1 for a byte value, 2 for a byte array; also 0 after the no-argument
     * constructor.
     */
    private int type = 0;
    private long systemId;
    private int value;
    /**
     * Starts empty, so scalar records report numBytes=0 in toString.
     */
    private byte[] bytes = new byte[0];
    private boolean enabled;
    private int enableAddr;
    private int valueAddr;

    public SystemRecord() {
    }

    /**
     * The byte is widened to int with sign extension, so (byte) 0xFF is stored as -1. Passing an
     * int argument selects the type-0 overload instead.
     */
    public SystemRecord(long systemId, int enableAddr, boolean enabled, int valueAddr, byte value) {
        this(1, systemId, enableAddr, enabled, valueAddr, value);
    }

    public SystemRecord(long systemId, int enableAddr, boolean enabled, int valueAddr, int value) {
        this(0, systemId, enableAddr, enabled, valueAddr, value);
    }

    public SystemRecord(int type, long systemId, int enableAddr, boolean enabled, int valueAddr, int value) {
        this.type = type;
        this.systemId = systemId;
        this.enableAddr = enableAddr;
        this.enabled = enabled;
        this.valueAddr = valueAddr;
        this.value = value;
    }

    public SystemRecord(long systemId, int enableAddr, boolean enabled, int valueAddr, byte[] bytes) {
        this(2, systemId, enableAddr, enabled, valueAddr, bytes);
    }

    /**
     * The value stays 0 for array records, and the array is stored as given, not copied.
     */
    public SystemRecord(int type, long systemId, int enableAddr, boolean enabled, int valueAddr, byte[] bytes) {
        this.type = type;
        this.systemId = systemId;
        this.enableAddr = enableAddr;
        this.enabled = enabled;
        this.valueAddr = valueAddr;
        this.bytes = bytes;
    }

    public int getType() {
        return type;
    }

    public long getSystemId() {
        return systemId;
    }

    public int getValue() {
        return value;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getEnableAddr() {
        return enableAddr;
    }

    public int getValueAddr() {
        return valueAddr;
    }

    @Override
    public int compareTo(Object other) {
        // Only SystemRecord arguments are ordered: first by the high part of the system id, then by
        // the low part, as split by SystemIdUtil. Anything else, including null, compares as 0.
        if (other instanceof SystemRecord) {
            SystemRecord otherRec = (SystemRecord) other;
            long id1 = getSystemId();
            long id2 = otherRec.getSystemId();
            int h1 = SystemIdUtil.getHighPart(id1);
            int h2 = SystemIdUtil.getHighPart(id2);
            long l1 = SystemIdUtil.getLowPart(id1);
            long l2 = SystemIdUtil.getLowPart(id2);
            if (h1 > h2) {
                return 1;
            }
            if (h1 < h2) {
                return -1;
            }
            if (l1 > l2) {
                return 1;
            }
            if (l1 < l2) {
                return -1;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Id and addresses are printed in hex without padding; the value is printed in decimal.
        buffer.append("\nsystemId=0x");
        buffer.append(Long.toHexString(systemId));
        buffer.append(", enableAddr=");
        buffer.append(Integer.toHexString(enableAddr));
        buffer.append(", enabled=");
        buffer.append(enabled);
        buffer.append(", valueAddr=");
        buffer.append(Integer.toHexString(valueAddr));
        buffer.append(", value=");
        buffer.append(value);
        buffer.append(", numBytes=");
        buffer.append(bytes.length);
        return buffer.toString();
    }
}

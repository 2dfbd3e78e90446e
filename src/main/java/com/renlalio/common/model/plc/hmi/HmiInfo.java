/*
 * An HMI unit a project is transferred to: its name, address and MAC address, and after a
 * transfer the ids of what it was given (the project's account origin and sync ids and the HMI
 * pages' instance id).
 */
package com.renlalio.common.model.plc.hmi;

public class HmiInfo {

    private final String name;
    private final String ipAddress;
    private final String macAddress;
    private String projectOriginId;
    private String instanceId;
    private String projectSyncId;

    public HmiInfo(String name, String ipAddress, String macAddress) {
        this.name = name;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
    }

    public HmiInfo(HmiModule module) {
        this(module.getName(), module.getIpAddress(), module.getMacAddress());
    }

    public String getName() {
        return name;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * The MAC address as bytes ("00:0a:..." gives {0, 10, ...}), or null when none is known.
     */
    public byte[] getMacIdBytes() {
        if (macAddress == null) {
            return null;
        }
        String[] parts = macAddress.split("[:-]");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    public void setProjectIds(String projectOriginId, String instanceId, String projectSyncId) {
        this.projectOriginId = projectOriginId;
        this.instanceId = instanceId;
        this.projectSyncId = projectSyncId;
    }

    public String getProjectOriginId() {
        return projectOriginId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getProjectSyncId() {
        return projectSyncId;
    }

    @Override
    public String toString() {
        return name;
    }
}

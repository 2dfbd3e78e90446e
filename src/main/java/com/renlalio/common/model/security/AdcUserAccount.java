/*
 * One user account of a project, saved with it: the user name, the stored (one-way encoded)
 * password, the CPU transfer rights as bits of the access mode (bit 0 upload, bit 1 download) and
 * the HMI options: local and remote access, the remote access mode (1 view only, 2 view and page
 * control, 3 full control), the number of remote sessions, and the role when roles are enabled.
 */
package com.renlalio.common.model.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcUserAccount")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcUserAccount {

    private String userName;
    private String password;
    private int accessMode;
    private boolean hasLocalAccess;
    private boolean hasRemoteAccess;
    private int remoteAccessMode = 2;
    private int nbrOfRemoteSessions = 1;
    private boolean restrictionsEnabled;
    private String hmiRole;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(int accessMode) {
        this.accessMode = accessMode;
    }

    public boolean canUpload() {
        return (accessMode & 0x0001) != 0;
    }

    public boolean canDownload() {
        return (accessMode & 0x0002) != 0;
    }

    public boolean isHasLocalAccess() {
        return hasLocalAccess;
    }

    public void setHasLocalAccess(boolean hasLocalAccess) {
        this.hasLocalAccess = hasLocalAccess;
    }

    public boolean isHasRemoteAccess() {
        return hasRemoteAccess;
    }

    public void setHasRemoteAccess(boolean hasRemoteAccess) {
        this.hasRemoteAccess = hasRemoteAccess;
    }

    public int getRemoteAccessMode() {
        return remoteAccessMode;
    }

    public void setRemoteAccessMode(int remoteAccessMode) {
        this.remoteAccessMode = remoteAccessMode;
    }

    public int getNbrOfRemoteSessions() {
        return nbrOfRemoteSessions;
    }

    public void setNbrOfRemoteSessions(int nbrOfRemoteSessions) {
        this.nbrOfRemoteSessions = nbrOfRemoteSessions;
    }

    public boolean isRestrictionsEnabled() {
        return restrictionsEnabled;
    }

    public void setRestrictionsEnabled(boolean restrictionsEnabled) {
        this.restrictionsEnabled = restrictionsEnabled;
    }

    public String getHmiRole() {
        return hmiRole;
    }

    public void setHmiRole(String hmiRole) {
        this.hmiRole = hmiRole;
    }

    /** The user name, as the accounts list shows it. */
    @Override
    public String toString() {
        return userName;
    }
}

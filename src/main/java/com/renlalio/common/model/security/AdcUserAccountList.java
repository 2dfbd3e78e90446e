/*
 * The user accounts of a project, saved with it in the order they were added. The origin id names
 * the project the accounts were made in, for good; the sync id changes with the accounts, so a
 * device can tell whether it holds the ones it was last given.
 */
package com.renlalio.common.model.security;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcUserAccountList")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcUserAccountList {

    @XmlElement(name = "UserAccount")
    private List<AdcUserAccount> accounts = new ArrayList<>();

    @XmlAttribute
    private String projectOriginId;

    public List<AdcUserAccount> getAccounts() {
        return accounts;
    }

    public synchronized String getProjectOriginId() {
        if (projectOriginId == null) {
            projectOriginId = UUID.randomUUID().toString();
        }
        return projectOriginId;
    }

    /**
     * Made from the accounts as they are: names, passwords, rights and HMI options.
     */
    public String getProjectSyncId() {
        StringBuilder text = new StringBuilder();
        for (AdcUserAccount a : accounts) {
            text.append(a.getUserName()).append('\0').append(a.getPassword()).append('\0').append(a.getAccessMode()).append(a.isHasLocalAccess())
                    .append(a.isHasRemoteAccess()).append(a.getRemoteAccessMode()).append(a.getNbrOfRemoteSessions()).append(a.getHmiRole()).append('\n');
        }
        return UUID.nameUUIDFromBytes(text.toString().getBytes(StandardCharsets.UTF_8)).toString();
    }
}

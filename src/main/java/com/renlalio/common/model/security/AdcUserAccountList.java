/*
 * The user accounts of a project, saved with it in the order they were added.
 */
package com.renlalio.common.model.security;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcUserAccountList")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcUserAccountList {

    @XmlElement(name = "UserAccount")
    private List<AdcUserAccount> accounts = new ArrayList<>();

    public List<AdcUserAccount> getAccounts() {
        return accounts;
    }
}

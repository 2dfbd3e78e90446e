/*
 * Ties a project to the PLC it is transferred to, including the IXON company and agent that reach
 * that PLC through the cloud VPN.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.vpn.ixon.AdcAgent;
import com.renlalio.common.model.vpn.ixon.AdcCompany;

public class AdcProjectLink {

    private AdcCompany company;
    private AdcAgent agent;

    public AdcProjectLink() {
    }

    public AdcCompany getCompany() {
        return company;
    }

    public void setCompany(AdcCompany company) {
        this.company = company;
    }

    public AdcAgent getAgent() {
        return agent;
    }

    public void setAgent(AdcAgent agent) {
        this.agent = agent;
    }
}

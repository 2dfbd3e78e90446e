/*
 * Describes an in-progress request by its controller, company and agent ids and its steps, and
 * tests whether it belongs to a given project link.
 */
package com.renlalio.common.model.vpn.ixon.status;

import com.renlalio.common.model.project.AdcProjectLink;

public class AdcIxonActiveRequest {

	private String controllerId;
	private String companyId;
	private String agentId;
	private AdcIxonStep[] steps;

	public AdcIxonActiveRequest() {
	}

	public String getControllerId() {
		return controllerId;
	}

	public void setControllerId(String controllerId) {
		this.controllerId = controllerId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public AdcIxonStep[] getSteps() {
		return steps;
	}

	public void setSteps(AdcIxonStep[] steps) {
		this.steps = steps;
	}

	/**
	 * Matches on company and agent public ids only, ignoring controller id and steps; companyId,
	 * agentId and the link's company and agent must be non-null.
	 */
	public boolean matches(AdcProjectLink link) {
		return companyId.equals(link.getCompany().getPublicId()) && agentId.equals(link.getAgent().getPublicId());
	}

}

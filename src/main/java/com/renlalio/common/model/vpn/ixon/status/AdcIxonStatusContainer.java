/*
 * Pairs a status string with the active request; the custom deserializer sets activeRequest to
 * null when the JSON value is not an object.
 */
package com.renlalio.common.model.vpn.ixon.status;

public class AdcIxonStatusContainer {

	private String status;
	private AdcIxonActiveRequest activeRequest;

	public AdcIxonStatusContainer() {
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public AdcIxonActiveRequest getActiveRequest() {
		return activeRequest;
	}

	public void setActiveRequest(AdcIxonActiveRequest activeRequest) {
		this.activeRequest = activeRequest;
	}

}

/*
 * Status of one step of an IXON request, as the message the cloud reports for it.
 */
package com.renlalio.common.model.vpn.ixon.status;

public class AdcIxonStatus {

	private String message;

	public AdcIxonStatus() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

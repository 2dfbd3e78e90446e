/*
 * One error entry of an IXON cloud error response.
 */
package com.renlalio.common.model.vpn.ixon;

public class IxonError {

	private String message;

	public IxonError() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}

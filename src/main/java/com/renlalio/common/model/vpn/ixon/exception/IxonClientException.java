/*
 * Unchecked exception that carries the error response array alongside an optional cause or
 * message, so callers can inspect the returned errors.
 */
package com.renlalio.common.model.vpn.ixon.exception;

import com.renlalio.common.model.vpn.ixon.AdcResponseArray;
import com.renlalio.common.model.vpn.ixon.IxonError;

public class IxonClientException extends RuntimeException {

	private AdcResponseArray<IxonError> errorResponse;

	public IxonClientException(AdcResponseArray<IxonError> response) {
		this.errorResponse = response;
	}

	public IxonClientException(Throwable e, AdcResponseArray<IxonError> response) {
		super(e);
		this.errorResponse = response;
	}

	public IxonClientException(String message, AdcResponseArray<IxonError> response) {
		super(message);
		this.errorResponse = response;
	}

	/**
	 * Returns whatever response was passed at construction, possibly null.
	 */
	public AdcResponseArray<IxonError> getErrorResponse() {
		return errorResponse;
	}

}

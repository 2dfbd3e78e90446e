/*
 * Sends a route check along the route of the request's RouteTarget and reports result 0 when the
 * reply's result code is 0, otherwise 1.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.system.routing.RouteTarget;

import unnamed.CommStatus;
import unnamed.CommResponse;
import unnamed.RouteCheckRequest;
import unnamed.RouteCheckResponse;

public class RouteCheckTask extends CommTask {
	@Override
	public void run() {
		CommResponse response = null;
		RouteCheckRequest routeCheckRequest = null;
		RouteCheckResponse routeCheckResponse = null;
		CommStatus commStatus = new CommStatus(1);

		routeCheckRequest = new RouteCheckRequest();

		response = sendOnRoute(routeCheckRequest, 
				((RouteTarget)
				request.getData()).getRoute());

		// When the reply is missing or of another type, the status built at the start goes to
		// finish untouched.
		if (response instanceof RouteCheckResponse) {
			routeCheckResponse = (RouteCheckResponse) response;

			commStatus.setResult(routeCheckResponse.getResultCode() == 0 ? 0 : 1);
			commStatus.setCode(0);
		}

		finish(commStatus);
	}
}

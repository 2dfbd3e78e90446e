/*
 * Sends a typed byte query and reports the returned status byte and payload through finish. Code 0
 * means success, and 1 means a missing, foreign or failing reply.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.CommStatus;
import unnamed.CommResponse;
import unnamed.ByteQueryRequest;
import unnamed.ByteQueryResponse;

public class ByteQueryTask extends CommTask {
	@Override
	public void run() {
		CommResponse response = null;
		CommStatus commStatus = null;
		ByteQueryRequest bqRequest = null;
		ByteQueryResponse bqResponse = null;
		int type = 0;
		long info[] = null;

		commStatus = new CommStatus();

		Vector requestInfo = (Vector) request.getData();
		type = ((Integer) requestInfo.get(0)).intValue();
		info = (long[]) requestInfo.get(1);
		// The type is narrowed to a byte, so 300 becomes 44; request data must be a Vector holding
		// an Integer and then a long[].
		bqRequest = new ByteQueryRequest((byte) type, info);

		response = client.send(bqRequest);

		if (response == null || (! (response instanceof ByteQueryResponse))) {
			commStatus.setCode(1);
			finish(commStatus);

			return;
		}

		bqResponse = (ByteQueryResponse) response;

		if (bqResponse.getResultCode() == 0) {
			byte returnStatus = bqResponse.getReturnStatus();
			byte[] returnInfo = bqResponse.getReturnInfo();
			Vector returnVector = new Vector();

			// The status byte is sign-extended, so 0xFF is stored as -1.
			returnVector.add(new Integer(returnStatus));
			returnVector.add(returnInfo);
			commStatus.setResult(returnVector);
			commStatus.setCode(0);
		} else {
			commStatus.setCode(1);
		}

		finish(commStatus);
	}
}

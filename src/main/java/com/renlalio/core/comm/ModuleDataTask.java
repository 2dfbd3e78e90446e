/*
 * Sends a data packet for a module type and returns the reply's data. The code is 0 on a data
 * reply, 8 on no reply and 1 on any other reply.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.CommStatus;
import unnamed.CommResponse;
import unnamed.ModuleDataRequest;
import unnamed.ModuleDataResponse;

public class ModuleDataTask extends CommTask {
	@Override
	public void run() {
		CommResponse response = null;
		CommStatus commStatus = null;
		ModuleDataRequest mdRequest = null;
		ModuleDataResponse mdResponse = null;
		int type = 0;

		commStatus = new CommStatus();

		// Request data is a Vector holding the module key and then the byte[] packet.
		Vector requestInfo = (Vector) request.getData();
		type = toModuleType((AdcModuleKey) requestInfo.get(0));
		byte[] dataPacket = (byte[]) requestInfo.get(1);

		mdRequest = new ModuleDataRequest(type, dataPacket);

		response = client.send(mdRequest);

		if (response == null) {
			commStatus.setCode(8);
			finish(commStatus);

			return;
		}

		// Unlike the other tasks, a missing reply here gives code 8 rather than 1.
		if (response instanceof ModuleDataResponse) {
			mdResponse = (ModuleDataResponse) response;
			commStatus.setResult(mdResponse.getData());
			commStatus.setCode(0);
		} else {
			commStatus.setCode(1);
		}

		finish(commStatus);
	}
}

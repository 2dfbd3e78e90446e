/*
 * Sends a module query through the task's client and reports the module type and firmware revision
 * through finish, with code 0 on success and 1 otherwise.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.CommStatus;
import unnamed.CommResponse;
import unnamed.ModuleQueryRequest;
import unnamed.ModuleQueryResponse;

public class ModuleQueryTask extends CommTask {
	@Override
	public void run() {
		CommResponse response = null;
		CommStatus commStatus = null;
		ModuleQueryResponse mqResponse = null;
		ModuleQueryRequest mqRequest = null;

		commStatus = new CommStatus();

		if (request.getData() == null) {
			// Dummy query, just make a bogus module key.
			mqRequest = new ModuleQueryRequest(0);
		} else {
			// Request data must be a Vector of module key, Integer and String, in that order, or
			// the casts throw ClassCastException.
			Vector info = (Vector) request.getData();
			mqRequest = new ModuleQueryRequest(toModuleType((AdcModuleKey) info.get(0)),
					((Integer) info.get(1)).intValue(),
					(String) info.get(2));
		}

		response = client.send(mqRequest);

		// A missing or foreign reply reports code 1 and returns early, so finish runs only once.
		if (response == null || (! (response instanceof ModuleQueryResponse))) {
			commStatus.setCode(1);
			finish(commStatus);

			return;
		}

		mqResponse = (ModuleQueryResponse) response;

		if (mqResponse.getStatus() == 0) {
			int moduleType = mqResponse.getModuleType();
			String firmwareRev = mqResponse.getFirmwareRevision();
			// The result Vector holds the Integer module type first and the firmware revision
			// second.
			Vector returnInfo = new Vector();

			returnInfo.add(new Integer(moduleType));
			returnInfo.add(firmwareRev);
			commStatus.setResult(returnInfo);
			commStatus.setCode(0);
		} else {
			commStatus.setCode(1);
		}

		finish(commStatus);
	}
}

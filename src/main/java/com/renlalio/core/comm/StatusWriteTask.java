/*
 * Writes a status flag and value to an address. It maps the reply's result code to a status code:
 * 0 to 0, 1 to 500, 2 to 501 and anything else to 1.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.CommStatus;
import unnamed.CommResponse;
import unnamed.StatusWriteRequest;
import unnamed.StatusWriteResponse;

public class StatusWriteTask extends CommTask {
	@Override
	public void run() {
		CommResponse response = null;
		CommStatus commStatus = null;
		StatusWriteRequest swRequest = null;
		StatusWriteResponse swResponse = null;

		commStatus = new CommStatus();

		Vector requestInfo = (Vector) request.getData();
		long address = ((Long) requestInfo.get(0)).longValue();
		// Request data is a Vector of Long address, Integer flag and a value; any nonzero flag is
		// sent as 1.
		boolean flag = ((Integer) requestInfo.get(1)).intValue()
			== 0 ? false : true;
		Object value = requestInfo.get(2);

		if (value instanceof Byte) {
			// Masking keeps the byte unsigned, so (byte)0xF0 is sent as 240 rather than -16.
			int data = ((Byte) value).intValue() & 0x00FF;

			swRequest = new StatusWriteRequest(address, (byte) (flag ? 1 : 0), data);
		} else if (value instanceof Integer) {
			int data = ((Integer) value).intValue();

			swRequest = new StatusWriteRequest(address, (byte) (flag ? 1 : 0), data);
		} else if (value instanceof byte[]) {
			byte[] data = (byte[]) value;
			byte[] dData = null;

			// Short values are right-aligned into four bytes.
			if (data.length < 4) {
				dData = new byte[4];
				System.arraycopy(data, 0, dData,
						4 - data.length, data.length);
				data = dData;
			}

			swRequest = new StatusWriteRequest(address, (byte) (flag ? 1 : 0), data,
					data.length);
		} else {
			swRequest = null;
		}

		response = client.send(swRequest);

		if (response == null) {
			commStatus.setCode(1);
			finish(commStatus);

			return;
		}
		
		// When the reply is of another type, this task sets no code before finish.
		if (response instanceof StatusWriteResponse) {
			swResponse = (StatusWriteResponse) response;

			byte retVal = swResponse.getResultCode();

			if (retVal == 0) {
				commStatus.setCode(0);
			} else if (retVal == 1) {
				commStatus.setCode(500);
			} else if (retVal == 2) {
				commStatus.setCode(501);
			} else {
				commStatus.setCode(1);
			}
		}

		finish(commStatus);
	}
}

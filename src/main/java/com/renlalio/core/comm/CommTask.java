/*
 * Base of the comm tasks: one exchange with a device through a client, whose outcome goes as a
 * CommStatus to the request's reply listener.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.helper.AdcAppHelper;

import unnamed.CommRequest;
import unnamed.CommResponse;
import unnamed.CommStatus;

public abstract class CommTask implements Runnable {
	/*
	 * The input of a task and where its outcome goes.
	 */
	public static class Request {
		private final Object data;
		private final AdcAppHelper.ReplyListener listener;

		public Request(Object data, AdcAppHelper.ReplyListener listener) {
			this.data = data;
			this.listener = listener;
		}

		public Object getData() {
			return data;
		}
	}

	protected Request request;
	protected CommClient client;

	/**
	 * Runs the task on this thread.
	 */
	public void run(Request request, CommClient client) {
		this.request = request;
		this.client = client;
		run();
	}

	protected void finish(CommStatus status) {
		client.close();
		if (request.listener != null) {
			request.listener.handleReply(this, status);
		}
	}

	protected int toModuleType(AdcModuleKey key) {
		return key.getModuleType();
	}

	/**
	 * Sends the request through the modules in the route's slots.
	 */
	protected CommResponse sendOnRoute(CommRequest req, int[] route) {
		req.setRoute(route);
		return client.send(req);
	}
}

package com.welrira.jobs;

import com.welrira.net.protocol.messages.MessageTextRequest;
import com.welrira.net.protocol.request.MessageTextQueryRequest;

public final class StringRequestJob extends RequestJob<MessageTextRequest> {
	/**
	 * Name and query go to the request in that order.
	 */
	public StringRequestJob(String name, String query) {
		super(new MessageTextQueryRequest(name, query), MessageTextRequest.class);
	}
}

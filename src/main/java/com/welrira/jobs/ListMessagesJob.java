package com.welrira.jobs;

import com.welrira.net.protocol.messages.NotifyResponse;
import com.welrira.net.protocol.request.ListMessagesQuery;

/**
 * Fetches the notification waiting for this device.
 */
public final class ListMessagesJob extends RemoteRequestJob<NotifyResponse> {

	public ListMessagesJob() {
		super(new ListMessagesQuery(), NotifyResponse.class);
	}
}

package com.welrira.jobs;

import com.welrira.net.protocol.messages.BareRequest131143;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.request.ObjectTextRequest;

public final class ObjectTextRequestJob extends RemoteRequestJob<BareRequest131143> {
	/**
	 * The request takes the config first, then the text.
	 */
	public ObjectTextRequestJob(ClientConfig clientConfig, String text) {
		super(new ObjectTextRequest(clientConfig, text), BareRequest131143.class);
	}
}

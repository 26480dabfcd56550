package com.welrira.jobs;

import com.welrira.net.protocol.messages.BareRequest131095;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.request.ObjectNameRequest;

public final class ObjectNameRequestJob extends RemoteRequestJob<BareRequest131095> {
	/**
	 * The request takes the name first, then the config.
	 */
	public ObjectNameRequestJob(String name, ClientConfig clientConfig) {
		super(new ObjectNameRequest(name, clientConfig), BareRequest131095.class);
	}
}

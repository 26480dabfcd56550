package com.welrira.jobs;

import com.welrira.net.protocol.messages.EulaResponse;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.request.EulaRequest;

public final class SimpleRequestJob extends RemoteRequestJob<EulaResponse> {
	/**
	 * The flag argument is ignored and the parent always receives 0; the extra byte only keeps
	 * these private constructors distinct from the public ones.
	 */
	private SimpleRequestJob(ClientConfig clientConfig, byte flag) {
		super(new EulaRequest(clientConfig), EulaResponse.class, (byte) 0);
	}

	public SimpleRequestJob(ClientConfig clientConfig) {
		this(clientConfig, (byte) 0);
	}

	private SimpleRequestJob(ClientConfig clientConfig, String regId, byte flag) {
		super(new EulaRequest(clientConfig, regId), EulaResponse.class, (byte) 0);
	}

	public SimpleRequestJob(ClientConfig clientConfig, String regId) {
		this(clientConfig, regId, (byte) 0);
	}
}

package com.welrira.jobs;

import com.welrira.net.protocol.messages.EmptyResponse;
import com.welrira.net.protocol.request.EulaAcknowledgeRequest;

/**
 * Tells the server that the user accepted the licence agreement.
 */
public final class AcknowledgeEulaJob extends RemoteRequestJob<EmptyResponse> {

	public AcknowledgeEulaJob() {
		super(new EulaAcknowledgeRequest(), EmptyResponse.class);
	}
}

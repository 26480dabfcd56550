package com.welrira.jobs;

import com.welrira.net.protocol.messages.CertRequest;
import com.welrira.net.protocol.request.AccountRegistrationRequest;

public final class NamedRequestJob extends RemoteRequestJob<CertRequest> {
	public final String name;

	public NamedRequestJob(AccountRegistrationRequest request) {
		super(request, CertRequest.class);
		// The name is read back from the request so callers can match the response.
		this.name = request.getName();
	}
}

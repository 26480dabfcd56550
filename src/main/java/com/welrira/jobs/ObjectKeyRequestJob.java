package com.welrira.jobs;

import com.welrira.net.protocol.messages.PrivacyResponse;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.request.PrivacyQueryRequest;

public final class ObjectKeyRequestJob extends RemoteRequestJob<PrivacyResponse> {
	/**
	 * Privacy query for one object key under the given client config.
	 */
	public ObjectKeyRequestJob(ClientConfig clientConfig, String objectKey) {
		super(new PrivacyQueryRequest(clientConfig, objectKey), PrivacyResponse.class);
	}
}

package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;

/**
 * Request 0x10035 of the operator sign-in: the client, the scope and the server time stamp. The
 * reply is an AppUpdateRequest (0x20035).
 */
public final class LocationQuery extends BaseResponse {

	public static final int TYPE = 0x00010035;
	public static final String CLIENT_CONFIG = "client.config";
	public static final String SCOPE = "scope";
	public static final String TIMESTAMP = "timestamp";

	public LocationQuery(ClientConfig clientConfig, String scope, String serverTimestamp) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
		getData().put(SCOPE, scope);
		getData().put(TIMESTAMP, serverTimestamp);
	}
}

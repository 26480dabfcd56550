package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10010 about stored credentials: removes a secret, or asks for a service's credentials
 * for a client. The reply is an MmMessageRequest (0x20010).
 */
public final class CredentialsQuery extends BaseResponse {

	public static final int TYPE = 0x00010010;
	public static final String SECRET_TO_REMOVE = "secret.remove";
	public static final String SERVICE_ID = "service.id";
	public static final String REFRESH_TOKEN = "refresh.token";
	public static final String CLIENT_ID = "client.id";

	public CredentialsQuery(String secretToRemove, Boolean withRefreshToken) {
		super(TYPE);
		getData().put(SECRET_TO_REMOVE, secretToRemove);
		getData().put(REFRESH_TOKEN, withRefreshToken);
	}

	public CredentialsQuery(String serviceId, Boolean withRefreshToken, String clientId) {
		super(TYPE);
		getData().put(SERVICE_ID, serviceId);
		getData().put(REFRESH_TOKEN, withRefreshToken);
		getData().put(CLIENT_ID, clientId);
	}
}

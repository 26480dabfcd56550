package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;

/**
 * Request 0x10040: the operator's sign-in (OAuth) page for this client. The reply is an
 * OAuthRequest (0x20040) with the URL to open.
 */
public final class ServiceUrlRequest extends BaseResponse {

	public static final int TYPE = 0x00010040;
	public static final String CLIENT_CONFIG = "client.config";

	public ServiceUrlRequest(ClientConfig clientConfig) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
	}
}

package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;

/**
 * Request 0x10047: sets the account's e-mail address. The reply is a BareRequest131143
 * (0x20047).
 */
public final class ObjectTextRequest extends BaseResponse {

	public static final int TYPE = 0x00010047;
	public static final String CLIENT_CONFIG = "client.config";
	public static final String EMAIL = "email";

	public ObjectTextRequest(ClientConfig clientConfig, String email) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
		getData().put(EMAIL, email);
	}
}

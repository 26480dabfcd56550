package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;

/**
 * Request 0x10011: the licence agreement for this client, optionally with its push registration
 * id. The reply is an EulaResponse.
 */
public final class EulaRequest extends BaseResponse {

	public static final int TYPE = 0x00010011;
	public static final String CLIENT_CONFIG = "client.config";
	public static final String REG_ID = "reg.id";

	public EulaRequest(ClientConfig clientConfig) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
	}

	public EulaRequest(ClientConfig clientConfig, String regId) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
		getData().put(REG_ID, regId);
	}
}

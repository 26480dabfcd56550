package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;

/**
 * Request 0x10004: asks whether a newer version exists for this client. The reply is an
 * UpdateCheckRequest (0x20004).
 */
public final class UpdateCheckQuery extends BaseResponse {

	public static final int TYPE = 0x00010004;
	public static final String CLIENT_CONFIG = "client.config";

	public UpdateCheckQuery(ClientConfig clientConfig) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
	}
}

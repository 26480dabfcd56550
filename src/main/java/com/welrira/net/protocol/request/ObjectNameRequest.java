package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;

/**
 * Request 0x10017: reminds the account data for a name. The reply is a BareRequest131095
 * (0x20017).
 */
public final class ObjectNameRequest extends BaseResponse {

	public static final int TYPE = 0x00010017;
	public static final String NAME = "name";
	public static final String CLIENT_CONFIG = "client.config";

	public ObjectNameRequest(String name, ClientConfig clientConfig) {
		super(TYPE);
		getData().put(NAME, name);
		getData().put(CLIENT_CONFIG, clientConfig);
	}
}

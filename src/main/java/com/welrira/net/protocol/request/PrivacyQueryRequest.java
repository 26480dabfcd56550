package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;

/**
 * Request 0x10023: a privacy document by key. The reply is a PrivacyResponse.
 */
public final class PrivacyQueryRequest extends BaseResponse {

	public static final int TYPE = 0x00010023;
	public static final String CLIENT_CONFIG = "client.config";
	public static final String KEY = "key";

	public PrivacyQueryRequest(ClientConfig clientConfig, String objectKey) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
		getData().put(KEY, objectKey);
	}
}

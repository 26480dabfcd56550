package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;

/**
 * Request 0x10019: the client objects for this client, optionally with the digest of the cached
 * ones. The reply is a ClientObjectsMessage.
 */
public final class ClientObjectsRequest extends BaseResponse {

	public static final int TYPE = 0x00010019;
	public static final String CLIENT_CONFIG = "client.config";
	public static final String CACHE_HASH = "cache.hash";

	public ClientObjectsRequest(ClientConfig clientConfig) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
	}

	public ClientObjectsRequest(ClientConfig clientConfig, String cacheDigest) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
		getData().put(CACHE_HASH, cacheDigest);
	}
}

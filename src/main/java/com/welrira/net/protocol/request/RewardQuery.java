package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10055: a reward page by key. The reply is a RewardRequest (0x20055).
 */
public final class RewardQuery extends BaseResponse {

	public static final int TYPE = 0x00010055;
	public static final String KEY = "key";

	public RewardQuery(String key) {
		super(TYPE);
		getData().put(KEY, key);
	}
}

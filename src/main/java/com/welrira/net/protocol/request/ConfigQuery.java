package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x1002D: the statistics configuration for a code. The reply is a ConfigRequest
 * (0x2002D).
 */
public final class ConfigQuery extends BaseResponse {

	public static final int TYPE = 0x0001002D;
	public static final String CODE = "code";

	public ConfigQuery(String code) {
		super(TYPE);
		getData().put(CODE, code);
	}
}

package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x1000B, with no fields: the service packages on offer. The reply is a PackagesRequest
 * (0x2000B).
 */
public final class PackagesListRequest extends BaseResponse {

	public static final int TYPE = 0x0001000B;

	public PackagesListRequest() {
		super(TYPE);
	}
}

package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10013, with no fields: the traffic-data agreement. The reply is a CtEulaResponse.
 */
public final class CtEulaRequest extends BaseResponse {

	public static final int TYPE = 0x00010013;

	public CtEulaRequest() {
		super(TYPE);
	}
}

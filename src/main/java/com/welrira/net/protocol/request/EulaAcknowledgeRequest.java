package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10014, with no fields: the user accepted the licence agreement. The reply is an
 * EmptyResponse (0x20014).
 */
public final class EulaAcknowledgeRequest extends BaseResponse {

	public static final int TYPE = 0x00010014;

	public EulaAcknowledgeRequest() {
		super(TYPE);
	}
}

package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x1000C: the pop-up for a scope. The reply is a PopupRequest (0x2000C).
 */
public final class ScopeQuery extends BaseResponse {

	public static final int TYPE = 0x0001000C;
	public static final String SCOPE = "scope";

	public ScopeQuery(String scope) {
		super(TYPE);
		getData().put(SCOPE, scope);
	}
}

package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x1001E: follows a link code. The reply is a BareRequest131102 (0x2001E).
 */
public final class IndexQuery extends BaseResponse {

	public static final int TYPE = 0x0001001E;
	public static final String LINK_CODE = "link.code";

	public IndexQuery(int linkCode) {
		super(TYPE);
		getData().put(LINK_CODE, linkCode);
	}
}

package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10038: the place that a short link (its last path segment) points at. The reply is a
 * ResolveLinkResponse (0x20038).
 */
public final class ResolveLinkQuery extends BaseResponse {

	public static final int TYPE = 0x00010038;
	public static final String LINK = "link";

	public ResolveLinkQuery(String link) {
		super(TYPE);
		getData().put(LINK, link);
	}
}

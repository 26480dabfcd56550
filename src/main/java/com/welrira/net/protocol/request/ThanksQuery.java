package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10041: a page of thanks for the user's reports. The reply is a ThanksResponse
 * (0x20041).
 */
public final class ThanksQuery extends BaseResponse {

	public static final int TYPE = 0x00010041;
	public static final String PAGE = "page";

	public ThanksQuery(Integer page) {
		super(TYPE);
		getData().put(PAGE, page);
	}
}

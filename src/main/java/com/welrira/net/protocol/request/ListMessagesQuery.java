package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10039: the notification that a "new_notify" push announced. The reply is a
 * NotifyResponse (0x20039).
 */
public final class ListMessagesQuery extends BaseResponse {

	public static final int TYPE = 0x00010039;

	public ListMessagesQuery() {
		super(TYPE);
	}
}

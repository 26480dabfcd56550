package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10018: a message text by name. The reply is a MessageTextRequest (0x20018).
 */
public final class MessageTextQueryRequest extends BaseResponse {

	public static final int TYPE = 0x00010018;
	public static final String NAME = "name";
	public static final String QUERY = "query";

	public MessageTextQueryRequest(String name, String query) {
		super(TYPE);
		getData().put(NAME, name);
		getData().put(QUERY, query);
	}
}

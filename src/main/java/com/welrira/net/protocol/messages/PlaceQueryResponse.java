package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

/**
 * Reply 0x2001B to a PlaceQueryRequest, the server's receipt of a place report. Its callers only
 * wait for it; nothing of it is read.
 */
public class PlaceQueryResponse extends BaseResponse {

	public PlaceQueryResponse() {
		super(0x0002001B);
	}
}

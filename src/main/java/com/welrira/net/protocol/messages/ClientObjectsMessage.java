package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

/**
 * Reply 0x20019 to a ClientObjectsRequest. Its callers only wait for it; nothing of it is read.
 */
public class ClientObjectsMessage extends BaseResponse {

	public ClientObjectsMessage() {
		super(0x00020019);
	}
}

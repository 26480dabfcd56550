package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

/**
 * Reply 0x2000E to a PurchaseRequest: the store purchases the server wants restored, as a JSON
 * payload; blank when there are none.
 */
public class PurchaseResponse extends BaseResponse {

	private static final String PAYLOAD = "payload";

	public PurchaseResponse() {
		super(0x0002000E);
	}

	public final String getPayload() {
		return getData().getString(PAYLOAD);
	}
}

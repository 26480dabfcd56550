package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x1000E: the store purchase events as JSON, and whether the server should refresh the
 * user's services. The reply is a PurchaseResponse.
 */
public final class PurchaseRequest extends BaseResponse {

	public static final int TYPE = 0x0001000E;
	public static final String EVENTS = "events";
	public static final String REFRESH = "refresh";

	public PurchaseRequest(String eventsJson, boolean refresh) {
		super(TYPE);
		getData().put(EVENTS, eventsJson);
		getData().put(REFRESH, refresh);
	}
}

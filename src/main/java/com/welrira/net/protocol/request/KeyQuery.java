package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10029 for a key (an outside account id). The reply is a BareRequest131113 (0x20029).
 */
public final class KeyQuery extends BaseResponse {

	public static final int TYPE = 0x00010029;
	public static final String KEY = "key";

	public KeyQuery(String key) {
		super(TYPE);
		getData().put(KEY, key);
	}
}

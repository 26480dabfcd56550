package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x1002B: the app variant. The reply is a VariantMessageRequest (0x2002B).
 */
public final class VariantQuery extends BaseResponse {

	public static final int TYPE = 0x0001002B;
	public static final String VARIANT = "variant";

	public VariantQuery(byte variant) {
		super(TYPE);
		getData().put(VARIANT, variant);
	}
}

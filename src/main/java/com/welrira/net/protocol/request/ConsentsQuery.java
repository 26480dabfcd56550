package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.Notice;

/**
 * Request 0x10060: the user's consents as answered, or none to read them. The reply is a
 * ConsentsRequest (0x20060), which uses the same key.
 */
public final class ConsentsQuery extends BaseResponse {

	public static final int TYPE = 0x00010060;
	public static final String CONSENTS = "consents";

	public ConsentsQuery(Notice[] consents) {
		super(TYPE);
		getData().put(CONSENTS, consents);
	}
}

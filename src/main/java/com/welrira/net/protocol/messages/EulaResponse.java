package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

/**
 * Reply 0x20011 to an EulaRequest: the licence agreement, as JSON for the structured view or as
 * plain text when no JSON is sent.
 */
public class EulaResponse extends BaseResponse {

	private static final String JSON = "json";
	private static final String TEXT = "text";

	public EulaResponse() {
		super(0x00020011);
	}

	public final String getJson() {
		return getData().getString(JSON);
	}

	public final String getText() {
		return getData().getString(TEXT);
	}
}

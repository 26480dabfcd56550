package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

/**
 * Reply 0x20023 to a PrivacyQueryRequest: the privacy document, as JSON for the structured view
 * or as plain text when no JSON is sent.
 */
public class PrivacyResponse extends BaseResponse {

	private static final String JSON = "json";
	private static final String TEXT = "text";

	public PrivacyResponse() {
		super(0x00020023);
	}

	public final String getJson() {
		return getData().getString(JSON);
	}

	public final String getText() {
		return getData().getString(TEXT);
	}
}

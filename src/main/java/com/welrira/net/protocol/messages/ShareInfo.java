package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

/**
 * Reply 0x20032 to a ShareQuery: the subject and text of the message that shares the location.
 */
public class ShareInfo extends BaseResponse {

	private static final String SUBJECT = "subject";
	private static final String TEXT = "text";

	public ShareInfo() {
		super(0x00020032);
	}

	public final String getSubject() {
		return getData().getString(SUBJECT);
	}

	public final String getText() {
		return getData().getString(TEXT);
	}
}

package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x1001C: selects a voice by id. The reply is a SelectionResponse with its samples.
 */
public final class SelectionQuery extends BaseResponse {

	public static final int TYPE = 0x0001001C;
	public static final String VOICE_ID = "voice.id";

	public SelectionQuery(String voiceId) {
		super(TYPE);
		getData().put(VOICE_ID, voiceId);
	}
}

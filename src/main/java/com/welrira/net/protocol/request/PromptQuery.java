package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10058, with no fields: the pending prompt. The reply is a PromptRequest (0x20058).
 */
public final class PromptQuery extends BaseResponse {

	public static final int TYPE = 0x00010058;

	public PromptQuery() {
		super(TYPE);
	}
}

package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

/**
 * Carries no fields; it differs from BlankResponse only in the type code it passes up.
 */
public final class EmptyResponse extends BaseResponse {
	
	public EmptyResponse() {

		super(0x00020014);
	}
}

/*
 * Response type with no accessors of its own; it only passes 0x00020015 to BaseResponse.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

public final class BlankResponse extends BaseResponse {
	
	public BlankResponse() {
		
		super(0x00020015);
	}
}

/*
 * Message for command id 131143 that adds no fields or accessors.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

public class BareRequest131143 extends BaseResponse {

	public BareRequest131143() {
		super(131143);
	}

}

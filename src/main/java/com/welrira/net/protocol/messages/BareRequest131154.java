/*
 * Message for command id 131154 that adds no fields or accessors.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

public final class BareRequest131154 extends BaseResponse {

	public BareRequest131154() {
		super(131154);
	}

}

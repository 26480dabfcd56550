/*
 * Message for command id 131147 that adds no fields or accessors.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

public final class BareRequest131147 extends BaseResponse {

	public BareRequest131147() {
		super(131147);
	}

}

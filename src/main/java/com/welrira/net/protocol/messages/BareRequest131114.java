/*
 * Message for command id 131114 that adds no fields or accessors.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

public final class BareRequest131114 extends BaseResponse {

	public BareRequest131114() {
		super(131114);
	}

}

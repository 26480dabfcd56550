/*
 * Message for command id 131113 that adds no fields or accessors.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

public class BareRequest131113 extends BaseResponse {

	public BareRequest131113() {
		super(131113);
	}

}

/*
 * Message for command id 131144 that adds no fields or accessors.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

public class BareRequest131144 extends BaseResponse {

	public BareRequest131144() {
		super(131144);
	}

}

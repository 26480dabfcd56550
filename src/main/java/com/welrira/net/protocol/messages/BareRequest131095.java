/*
 * Message for command id 131095 that adds no fields or accessors.
 */
package com.welrira.net.protocol.messages;

public class BareRequest131095 extends com.welrira.net.protocol.BaseResponse {

	public BareRequest131095() {
		super(131095);
	}

}

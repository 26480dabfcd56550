/*
 * Message for command id 131118 that adds no fields or accessors.
 */
package com.welrira.net.protocol.messages;

public class BareRequest131118 extends com.welrira.net.protocol.BaseResponse {

	public BareRequest131118() {
		super(131118);
	}

}

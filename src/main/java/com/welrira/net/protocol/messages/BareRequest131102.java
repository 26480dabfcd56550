/*
 * Message for command id 131102 that adds no fields or accessors.
 */
package com.welrira.net.protocol.messages;

public class BareRequest131102 extends com.welrira.net.protocol.BaseResponse {

	public BareRequest131102() {
		super(131102);
	}

}

/*
 * Reads a single text field from the data of command 131096.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

public class MessageTextRequest extends BaseResponse {

	public MessageTextRequest() {
		super(131096);
	}

	public final String getMessage() {
		return this.getData().getString("messasge");
	}

}

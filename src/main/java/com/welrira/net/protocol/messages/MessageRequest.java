/*
 * Reads the message string, with command 131085 by default.
 */
package com.welrira.net.protocol.messages;

public class MessageRequest extends com.welrira.net.protocol.BaseResponse {

	/**
	 * Lets subclasses reuse getMessage under another command id.
	 */
	protected MessageRequest(int cmdId) {
		super(cmdId);
	}

	public MessageRequest() {
		super(131085);
	}

	public final String getMessage() {
		return this.getData().getString("message");
	}

}

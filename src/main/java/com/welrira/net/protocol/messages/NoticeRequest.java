/*
 * Reads the message string of the notice for command 131123.
 */
package com.welrira.net.protocol.messages;

public class NoticeRequest extends com.welrira.net.protocol.BaseResponse {

	public NoticeRequest() {
		super(131123);
	}

	public final String getMessage() {
		return this.getData().getString("message");
	}

}

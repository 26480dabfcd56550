/*
 * Reads a variant string and a message string for command 131115.
 */
package com.welrira.net.protocol.messages;

public class VariantMessageRequest extends com.welrira.net.protocol.BaseResponse {

	public VariantMessageRequest() {
		super(131115);
	}

	public final String getVariant() {
		return this.getData().getString("variant");
	}

	public final String getMessage() {
		return this.getData().getString("message");
	}

}

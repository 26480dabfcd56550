/*
 * Exposes the cert and xcg.url strings of command 131074, the same keys LoginRequest reads.
 */
package com.welrira.net.protocol.messages;

public class CertRequest extends com.welrira.net.protocol.BaseResponse {

	public CertRequest() {
		super(131074);
	}

	public final String getCert() {
		return this.getData().getString("cert");
	}

	public final String getXcgUrl() {
		return this.getData().getString("xcg.url");
	}

}

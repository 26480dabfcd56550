package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

/**
 * Reply 0x20025 to a ServiceAcceptanceRequest. Its callers only wait for it; nothing of it is
 * read.
 */
public class ServiceAcceptanceResponse extends BaseResponse {

	public ServiceAcceptanceResponse() {
		super(0x00020025);
	}
}

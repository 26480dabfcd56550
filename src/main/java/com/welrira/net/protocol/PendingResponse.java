package com.welrira.net.protocol;

/**
 * A sent packet whose reply is read into the given options as it arrives.
 */
public final class PendingResponse {

	public final BaseResponse packet;

	public final LiveRoutesOptions options;

	public PendingResponse(BaseResponse packet, LiveRoutesOptions options) {
		this.packet = packet;
		this.options = options;
	}
}

package com.welrira.net.protocol;

import com.welrira.model.storage.TypedBundle;

/**
 * Receives the reply to one packet sent with PacketConnection.awaitResponse, while it is read.
 * Calls come in this order: onResponseStatus(STARTED), onDataReceived for each named bundle,
 * onResponseStatus(COMPLETED), onIdle; an error reply gives onResponseStatus(FAILED) and onIdle.
 */
public interface LiveRoutesOptions {

	void onResponseStatus(BaseResponse response, BaseResponse.Status status);

	void onDataReceived(String name, TypedBundle bundle);

	/**
	 * The reply is over and the connection is free for the next packet.
	 */
	void onIdle();
}

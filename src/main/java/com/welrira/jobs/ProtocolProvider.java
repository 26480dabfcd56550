package com.welrira.jobs;

import com.welrira.net.protocol.BaseResponse;

/**
 * Supplies the response object for a protocol exchange.
 */
public interface ProtocolProvider {
	BaseResponse getProtocol();
}

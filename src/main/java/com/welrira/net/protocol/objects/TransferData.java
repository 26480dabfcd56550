package com.welrira.net.protocol.objects;

/**
 * The bytes sent and received over the mobile network, as the legacy counter kept them.
 */
public final class TransferData {

	public final long sent;

	public final long received;

	public TransferData(long sent, long received) {
		this.sent = sent;
		this.received = received;
	}
}

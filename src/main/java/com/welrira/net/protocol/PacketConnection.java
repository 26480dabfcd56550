package com.welrira.net.protocol;

import com.welrira.services.remote.PushListener;

import java.io.IOException;

/**
 * Packets over one transport. Request and reply alternate: each send is followed by one receive
 * or awaitResponse, which reads that packet's reply.
 */
public final class PacketConnection {

	private final Transport transport;

	private final ConnectionProtocol protocol;

	private final ResponseHandler handler;

	/**
	 * Id of the last packet sent; 0 stays free for pushed packets.
	 */
	private int lastId;

	public PacketConnection(Transport transport, ConnectionProtocol protocol, ResponseHandler handler) {
		this.transport = transport;
		this.protocol = protocol;
		this.handler = handler;
	}

	public final void send(BaseResponse packet) throws IOException {
		lastId = lastId == Integer.MAX_VALUE ? 1 : lastId + 1;
		protocol.write(transport.getOutputStream(), packet, lastId);
		transport.checkResponse();
	}

	/**
	 * The reply to the last packet sent, read whole, or null when the stream ended first.
	 */
	public final BaseResponse receive() throws IOException {
		return handler.readReply(protocol, transport.getInputStream(), lastId, null);
	}

	/**
	 * Reads the reply to the pending packet into its options. False when the stream ended first.
	 */
	public final boolean awaitResponse(PendingResponse pending) throws IOException {
		return handler.readReply(protocol, transport.getInputStream(), lastId, pending.options) != null;
	}

	public final void setPushListener(PushListener listener) {
		handler.setPushListener(listener);
	}

	public final void close() {
		transport.disconnectAsync();
	}
}

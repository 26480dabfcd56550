package com.welrira.net;

import com.welrira.net.protocol.ConnectionProtocol;
import com.welrira.net.protocol.PacketConnection;
import com.welrira.net.protocol.ParameterizedBaseRequest;
import com.welrira.net.protocol.ResponseHandler;
import com.welrira.net.protocol.Transport;
import com.welrira.net.protocol.messages.ParameterizedRequest;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Connects to one server off the caller's thread. When the thread ends, connection holds the open
 * connection, or null when connecting failed or was cancelled.
 */
public final class ConnectionThread extends Thread {

	private static final int CONNECT_TIMEOUT = 30000;

	private static final int READ_TIMEOUT = 60000;

	private final ParameterizedBaseRequest request;

	private final ConnectionProtocol protocol;

	private final ResponseHandler handler;

	private final EventLogger logger;

	public volatile PacketConnection connection;

	private Transport transport;

	private boolean cancelled;

	public ConnectionThread(ParameterizedBaseRequest request, ConnectionProtocol protocol, ResponseHandler handler, EventLogger logger) {
		super("Connect " + request);
		this.request = request;
		this.protocol = protocol;
		this.handler = handler;
		this.logger = logger;
	}

	@Override
	public final void run() {
		// Only an HTTP server gets the request's parameters, as headers.
		Map<String, String> headers = request instanceof ParameterizedRequest ? ((ParameterizedRequest) request).parameters
				: Collections.<String, String>emptyMap();
		Transport transport;
		try {
			transport = Transport.open(request.server, headers, CONNECT_TIMEOUT, READ_TIMEOUT);
		} catch (IOException | RuntimeException e) {
			logger.logWithException(LogCategory.NETWORK_COMMUNICATION, "Connection", e, "Unable to connect to %s", request);
			return;
		}
		synchronized (this) {
			// A cancel that came while connecting closes the new transport at once.
			if (cancelled) {
				transport.disconnectAsync();
				return;
			}
			this.transport = transport;
			this.connection = new PacketConnection(transport, protocol, handler);
		}
	}

	/**
	 * Gives up on this server: a connection made already, or made later by this thread, is closed.
	 */
	public final synchronized void cancel() {
		cancelled = true;
		if (transport != null) {
			transport.disconnectAsync();
		}
	}
}

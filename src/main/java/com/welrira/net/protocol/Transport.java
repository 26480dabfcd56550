package com.welrira.net.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Map;

/**
 * The byte channel under a PacketConnection. A packet is written to getOutputStream and its reply
 * read from getInputStream after checkResponse.
 */
public interface Transport {

	OutputStream getOutputStream() throws IOException;

	InputStream getInputStream() throws IOException;

	/**
	 * Called after a packet is written and before its reply is read; fails when the channel
	 * refused the packet.
	 */
	void checkResponse() throws IOException;

	/**
	 * Closes the channel without waiting, so a reader blocked on it wakes up.
	 */
	void disconnectAsync();

	/**
	 * Opens the transport that the address's scheme asks for: a TCP connection for
	 * "socket://host:port", an HttpTransport sending the headers for "http://" and "https://".
	 */
	static Transport open(String server, Map<String,String> headers, int connectTimeout, int readTimeout) throws IOException {
		if (server.startsWith("socket://")) {
			URI uri = URI.create(server);
			return new SocketTransport(uri.getHost(), uri.getPort(), connectTimeout, readTimeout);
		}
		HttpTransport transport = new HttpTransport(server, connectTimeout, readTimeout);
		transport.headers.putAll(headers);
		return transport;
	}
}

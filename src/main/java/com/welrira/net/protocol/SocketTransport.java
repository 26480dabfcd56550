package com.welrira.net.protocol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One long-lived TCP connection for a "socket://host:port" server: every packet and reply goes
 * over the same streams, and the server may send packets of its own between replies.
 */
final class SocketTransport implements Transport {

	private final Socket socket;

	private final InputStream input;

	private final OutputStream output;

	SocketTransport(String host, int port, int connectTimeout, int readTimeout) throws IOException {
		socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), connectTimeout);
			socket.setSoTimeout(readTimeout);
			socket.setTcpNoDelay(true);
			input = new BufferedInputStream(socket.getInputStream());
			output = new BufferedOutputStream(socket.getOutputStream());
		} catch (IOException e) {
			socket.close();
			throw e;
		}
	}

	@Override
	public final OutputStream getOutputStream() {
		return output;
	}

	@Override
	public final InputStream getInputStream() {
		return input;
	}

	/**
	 * Sends what is buffered; the reply is read from the same socket.
	 */
	@Override
	public final void checkResponse() throws IOException {
		output.flush();
	}

	/**
	 * Closing the socket wakes a reader blocked on it with an IOException.
	 */
	@Override
	public final void disconnectAsync() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}
}

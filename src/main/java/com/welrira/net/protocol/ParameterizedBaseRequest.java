package com.welrira.net.protocol;

/**
 * Where to connect: a server address such as "socket://host:8191" or "https://host/path".
 */
public class ParameterizedBaseRequest {

	public final String server;

	public ParameterizedBaseRequest(String server) {
		this.server = server;
	}

	@Override
	public String toString() {
		return server;
	}
}

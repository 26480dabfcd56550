package com.welrira.net.xcg;

/**
 * Address of the xcg service that the server hands out with the login and certificate replies,
 * kept for the running process.
 */
public final class XcgConfig {

	private static volatile String url;

	private XcgConfig() {
	}

	public static void setUrl(String xcgUrl) {
		url = xcgUrl;
	}
}

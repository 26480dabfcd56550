package com.welrira.jobs;

import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.JobException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the operator's sign-in URL over the mobile network (outside the packet protocol), so the
 * operator can tie the device to the account; the page itself is read and dropped. The result is
 * the HTTP status; a failed request ends in a connection error.
 */
public final class UrlJob extends Job<Integer> {

	private final String url;

	public UrlJob(String url) {
		this.url = url;
	}

	@Override
	public Integer execute() throws JobException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				while (in.read(buffer) != -1 && !cancelled) {
				}
				in.close();
			}
			return Integer.valueOf(status);
		} catch (IOException e) {
			throw new ConnectionException();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

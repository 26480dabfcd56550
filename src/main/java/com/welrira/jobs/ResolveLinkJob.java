package com.welrira.jobs;

import com.welrira.net.protocol.request.ResolveLinkQuery;
import com.welrira.net.protocol.response.ResolveLinkResponse;

/**
 * Asks the server for the place that a short link points at.
 */
public final class ResolveLinkJob extends RemoteRequestJob<ResolveLinkResponse> {

	public ResolveLinkJob(String link) {
		super(new ResolveLinkQuery(link), ResolveLinkResponse.class);
	}
}

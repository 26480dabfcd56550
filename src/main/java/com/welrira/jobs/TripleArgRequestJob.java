package com.welrira.jobs;

import com.welrira.net.protocol.messages.TripsStatsRequest;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.request.TripsStatsQueryRequest;

public final class TripleArgRequestJob extends RequestJob<TripsStatsRequest> {
	/**
	 * Trip statistics query; the arguments go to the request in order.
	 */
	public TripleArgRequestJob(String name, RevisionDigest revisionDigest, Integer id) {
		super(new TripsStatsQueryRequest(name, revisionDigest, id), TripsStatsRequest.class);
	}
}

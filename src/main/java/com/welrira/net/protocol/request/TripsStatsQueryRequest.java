package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.RevisionDigest;

/**
 * Request 0x10057: trip statistics, with the digest of what the client holds. The reply is a
 * TripsStatsRequest (0x20057).
 */
public final class TripsStatsQueryRequest extends BaseResponse {

	public static final int TYPE = 0x00010057;
	public static final String NAME = "name";
	public static final String HASH = "hash";
	public static final String ID = "id";

	public TripsStatsQueryRequest(String name, RevisionDigest revisionDigest, Integer id) {
		super(TYPE);
		getData().put(NAME, name);
		getData().put(HASH, revisionDigest);
		getData().put(ID, id);
	}
}

package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10020: the user's points and statistics since a server time key. The reply is a
 * UserProfileResponse (0x20020).
 */
public final class UserProfileQuery extends BaseResponse {

	public static final int TYPE = 0x00010020;
	public static final String SERVER_TIME = "server.time";
	public static final String LIMIT = "limit";

	public UserProfileQuery(String serverTimeKey, Integer limit) {
		super(TYPE);
		getData().put(SERVER_TIME, serverTimeKey);
		getData().put(LIMIT, limit);
	}
}

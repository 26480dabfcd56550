package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10016: the files of the old app version, each under its file name, so the server can
 * move their points and history to the account. A missing file is left out. The reply is a
 * LocationHistoryResponse (0x20016).
 */
public final class LegacyFilesRequest extends BaseResponse {

	public static final int TYPE = 0x00010016;
	public static final String RECENT_POINTS = "mp.recent.points";
	public static final String POINTS = "mp.points";
	public static final String PUSH_REGISTRY = "registry.push.file";
	public static final String USAGE_STATS = "mp.location.usagestats";
	public static final String MESSAGES = "serv.mess.pers";

	public LegacyFilesRequest(byte[] recentPoints, byte[] points, byte[] pushRegistry,
			byte[] usageStats, byte[] messages) {
		super(TYPE);
		getData().put(RECENT_POINTS, recentPoints);
		getData().put(POINTS, points);
		getData().put(PUSH_REGISTRY, pushRegistry);
		getData().put(USAGE_STATS, usageStats);
		getData().put(MESSAGES, messages);
	}
}

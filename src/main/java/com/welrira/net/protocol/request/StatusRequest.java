package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.DetectedActivityList;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.Timestamp;

/**
 * Request 0x10006, sent about once a minute: the locations since the last one, the route and the
 * state the server needs for live traffic. The reply is a RouteRequest (0x20006) with day mode,
 * warnings, route updates and log requests. Null values are left out.
 */
public final class StatusRequest extends BaseResponse {

	public static final int TYPE = 0x00010006;
	public static final String LOCATIONS = "locations";
	public static final String ROUTE_TOKEN = "route.token";
	public static final String PROFILE_HASH = "profile.hash";
	public static final String ROUTE_ID = "route.id";
	public static final String SESSION_CODE = "session.code";
	public static final String NOTIFICATIONS = "notifications";
	public static final String REDIRECT_LOGS = "redirect.logs";
	public static final String STATUS_HASH = "status.hash";
	public static final String TIME_ZONE = "time.zone";
	public static final String USER_ACTIVITY = "user.activity";
	public static final String LOG_CATEGORIES = "logs.categories";

	public StatusRequest(LocationInfoList locations, NetLocation routeToken,
			RevisionDigest profileRevision, Timestamp routeId, Integer sessionCode,
			Boolean notificationsEnabled, boolean redirectLogs, RevisionDigest lastStatusDigest,
			String timeZone, DetectedActivityList[] userActivity, String logCategories) {
		super(TYPE);
		getData().put(LOCATIONS, locations);
		getData().put(ROUTE_TOKEN, routeToken);
		getData().put(PROFILE_HASH, profileRevision);
		getData().put(ROUTE_ID, routeId);
		getData().put(SESSION_CODE, sessionCode);
		getData().put(NOTIFICATIONS, notificationsEnabled);
		getData().put(REDIRECT_LOGS, redirectLogs);
		getData().put(STATUS_HASH, lastStatusDigest);
		getData().put(TIME_ZONE, timeZone);
		getData().put(USER_ACTIVITY, userActivity);
		getData().put(LOG_CATEGORIES, logCategories);
	}
}

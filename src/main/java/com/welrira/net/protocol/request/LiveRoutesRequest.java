package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.NetLocation;

/**
 * Request 0x1001F: the live trip locations with the current route and the session code. The reply
 * arrives later, through the LiveRoutesOptions it was sent with.
 */
public final class LiveRoutesRequest extends BaseResponse {

	public static final int TYPE = 0x0001001F;
	public static final String LOCATIONS = "locations";
	public static final String ROUTE_TOKEN = "route.token";
	public static final String SESSION_CODE = "session.code";

	public LiveRoutesRequest(LocationInfoList locations, NetLocation routeToken, Integer sessionCode) {
		super(TYPE);
		getData().put(LOCATIONS, locations);
		getData().put(ROUTE_TOKEN, routeToken);
		getData().put(SESSION_CODE, sessionCode);
	}
}

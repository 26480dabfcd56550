package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;

/**
 * Request 0x10037: the car parks around a location, optionally for the route of the token. The
 * reply is a ParkingsResponse (0x20037).
 */
public final class CarParksQuery extends BaseResponse {

	public static final int TYPE = 0x00010037;
	public static final String LOCATION = "location";
	public static final String ROUTE_TOKEN = "route.token";

	public CarParksQuery(FavoriteLocation location, NetLocation routeToken) {
		super(TYPE);
		getData().put(LOCATION, location);
		getData().put(ROUTE_TOKEN, routeToken);
	}
}

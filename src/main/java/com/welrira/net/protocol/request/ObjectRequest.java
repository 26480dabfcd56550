package com.welrira.net.protocol.request;

import com.welrira.datamodel.PointLocation;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.PlaceDescriptor;

/**
 * Request 0x1000F: a waypoint's object, asked by its place or by its point. The reply is a
 * WaypointResponse (0x2000F).
 */
public final class ObjectRequest extends BaseResponse {

	public static final int TYPE = 0x0001000F;
	public static final String PLACE = "place";
	public static final String LOCATION = "location";

	public ObjectRequest(PlaceDescriptor place) {
		super(TYPE);
		getData().put(PLACE, place);
	}

	public ObjectRequest(PointLocation location) {
		super(TYPE);
		getData().put(LOCATION, location);
	}
}

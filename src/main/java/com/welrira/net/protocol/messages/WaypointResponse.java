package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ParkingInfo;

/**
 * Reply 0x2000F to an ObjectRequest: what the server knows of a waypoint's object, here the
 * parking at it.
 */
public class WaypointResponse extends BaseResponse {

	private static final String PARKING = "parking";

	public WaypointResponse() {
		super(0x0002000F);
	}

	/**
	 * Returns null when the "parking" bundle is absent.
	 */
	public final ParkingInfo getMallParking() {
		TypedBundle parking = getData().getBundle(PARKING);
		return parking == null ? null : new ParkingInfo(parking);
	}
}

package com.welrira.net.protocol.request;

import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10030: the address at a point (reverse geocoding). The reply is an AddressResponse
 * (0x20030). The point goes as a packed GridPoint.
 */
public final class AddressQuery extends BaseResponse {

	public static final int TYPE = 0x00010030;
	public static final String LOCATION = "location";

	public AddressQuery(GridPoint location) {
		super(TYPE);
		getData().put(LOCATION, location.pack());
	}
}

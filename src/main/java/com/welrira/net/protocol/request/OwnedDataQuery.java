package com.welrira.net.protocol.request;

import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10044: messages around a point, of one owner or of all when the owner is null. The
 * reply is a TwrtMessagesRequest (0x20044). The point goes as a packed GridPoint.
 */
public final class OwnedDataQuery extends BaseResponse {

	public static final int TYPE = 0x00010044;
	public static final String OWNER_ID = "owner.id";
	public static final String LOCATION = "location";

	public OwnedDataQuery(Long ownerId, GridPoint location) {
		super(TYPE);
		getData().put(OWNER_ID, ownerId);
		getData().put(LOCATION, location.pack());
	}
}

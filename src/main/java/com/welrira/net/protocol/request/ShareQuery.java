package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.FavoriteLocation;

/**
 * Request 0x10032: the text to share a location with. The reply is a ShareInfo (0x20032).
 */
public final class ShareQuery extends BaseResponse {

	public static final int TYPE = 0x00010032;
	public static final String LOCATION = "location";

	public ShareQuery(FavoriteLocation location) {
		super(TYPE);
		getData().put(LOCATION, location);
	}
}

package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.FavoriteLocationOperation;

/**
 * Request 0x10054: the favourite changes made on this device since the last sync, in the order
 * they were made. The reply is a HashResponse (0x20054) with the digest of the favourites as the
 * server holds them after the changes.
 */
public final class FavoriteLocationsRequest extends BaseResponse {

	public static final int TYPE = 0x00010054;
	public static final String OPERATIONS = "operations";

	public FavoriteLocationsRequest(FavoriteLocationOperation[] operations) {
		super(TYPE);
		getData().put(OPERATIONS, operations);
	}
}

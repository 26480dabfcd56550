package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.PlaceDescriptorList;

/**
 * Request 0x10008: details of places, each with the digest of the details the client already has.
 * The reply is a DetailsRequest (0x20008).
 */
public final class DetailsQueryRequest extends BaseResponse {

	public static final int TYPE = 0x00010008;
	public static final String PLACES = "places";

	public DetailsQueryRequest(PlaceDescriptorList places) {
		super(TYPE);
		getData().put(PLACES, places);
	}
}

package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ConcreteQuery;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.ServiceQuery;

/**
 * Request 0x1001B: a query about a place. A ConcreteQuery goes under its own key, so the server
 * can tell it from a plain ServiceQuery. The reply is a PlaceQueryResponse.
 */
public final class PlaceQueryRequest extends BaseResponse {

	public static final int TYPE = 0x0001001B;
	public static final String PLACE = "place";
	public static final String QUERY = "query";
	public static final String CONCRETE_QUERY = "concrete.query";

	public PlaceQueryRequest(PlaceDescriptor place, ServiceQuery query) {
		super(TYPE);
		getData().put(PLACE, place);
		getData().put(QUERY, query);
	}

	public PlaceQueryRequest(PlaceDescriptor place, ConcreteQuery concreteQuery) {
		super(TYPE);
		getData().put(PLACE, place);
		getData().put(CONCRETE_QUERY, concreteQuery);
	}
}

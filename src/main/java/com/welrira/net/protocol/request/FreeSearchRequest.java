package com.welrira.net.protocol.request;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.NetLocation;

/**
 * Request 0x10009: a free-text search. The reply is streamed as 0x20009, one bundle per result
 * ("group*", "landmark*", "place*"). The reference location goes as a packed GridPoint.
 */
public final class FreeSearchRequest extends BaseResponse {

	public static final int TYPE = 0x00010009;
	public static final String QUERY = "query";
	public static final String PHRASE = "phrase";
	public static final String REFERENCE_LOCATION = "ref.location";
	public static final String ROUTE_TOKEN = "route.token";
	public static final String ALONG_TRIP = "along.trip";

	/**
	 * Kept as given, for the log; the bundle holds it as a packed grid point.
	 */
	private final GeoPoint referenceLocation;

	public FreeSearchRequest(String query, String phrase, GeoPoint referenceLocation,
			NetLocation routeToken, Boolean alongTrip) {
		super(TYPE);
		getData().put(QUERY, query);
		getData().put(PHRASE, phrase);
		getData().put(REFERENCE_LOCATION, referenceLocation != null ? GridPoint.from(referenceLocation).pack() : null);
		getData().put(ROUTE_TOKEN, routeToken);
		getData().put(ALONG_TRIP, alongTrip);
		this.referenceLocation = referenceLocation;
	}

	public final String getQuery() {
		return getData().getString(QUERY);
	}

	public final String getPhrase() {
		return getData().getString(PHRASE);
	}

	public final GeoPoint getReferenceLocation() {
		return referenceLocation;
	}

	public final Boolean isAlongTrip() {
		return getData().getBoolean(ALONG_TRIP);
	}
}

package com.welrira.jobs;

import com.welrira.net.protocol.messages.ParkingsResponse;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.request.CarParksQuery;

/**
 * Asks for the car parks around a location, for the route given by its token.
 */
public final class CarParksJob extends RemoteRequestJob<ParkingsResponse> {

	public final FavoriteLocation location;

	public CarParksJob(FavoriteLocation location, NetLocation routeToken) {
		super(new CarParksQuery(location, routeToken), ParkingsResponse.class);
		this.location = location;
	}
}

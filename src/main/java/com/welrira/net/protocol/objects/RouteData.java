package com.welrira.net.protocol.objects;

import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Arrays;

/**
 * One computed route as the server sends it (route download, status and live-route replies) and
 * as the route store keeps it on disk: its token, the route points, the elements at those points,
 * how each point matched the road network, the warnings along it and the trip properties.
 * routeInfo is present only for a live alternative; startKey only for a new route that replaces
 * the route it started from.
 */
public final class RouteData implements BundleProvider {

	public final NetLocation key;

	public final NetLocation startKey;

	public final LandmarkList landmarks;

	public final RouteElement[] elements;

	public final LocationMatchList matches;

	public final WarningListHolder warnings;

	public final LiveTripProperties routeInfo;

	public final BaseTripProperties summary;

	public final Boolean loop;

	public final Boolean liveRoutesFlag;

	public final ParkingSpot[] nearbyCarParks;

	/**
	 * "route.token", "landmarks" and "matches" must be present; the other parts are optional and
	 * read as null when absent, except elements, which read as an empty array.
	 */
	public RouteData(TypedBundle bundle) {
		this.key = new NetLocation(bundle.getBundle("route.token"));
		this.startKey = NetLocation.fromStorage(bundle.getBundle("start.route.token"));
		this.landmarks = new LandmarkList(bundle.getBundle("landmarks"));
		this.elements = RouteElement.fromStorageArray(bundle.getBundleArray("elements"));
		this.matches = new LocationMatchList(bundle.getBundle("matches"));
		this.warnings = WarningListHolder.fromHolder(bundle.getBundle("warnings"));
		TypedBundle live = bundle.getBundle("live.trip.properties");
		this.routeInfo = live != null ? new LiveTripProperties(live) : null;
		TypedBundle trip = bundle.getBundle("trip.properties");
		this.summary = trip != null ? new BaseTripProperties(trip) : null;
		this.loop = bundle.getBoolean("loop");
		this.liveRoutesFlag = bundle.getBoolean("live.routes");
		this.nearbyCarParks = parseCarParks(bundle.getBundleArray("nearby.car.parks"));
	}

	private static ParkingSpot[] parseCarParks(TypedBundle[] bundles) {
		if (bundles == null)
			return null;

		ParkingSpot[] spots = new ParkingSpot[bundles.length];
		for (int i = 0; i < spots.length; i++)
			spots[i] = new ParkingSpot(bundles[i]);

		return spots;
	}

	/**
	 * The number of route points.
	 */
	public final int pointCount() {
		return landmarks.size();
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("route.token", key);
		bundle.put("start.route.token", startKey);
		bundle.put("landmarks", landmarks);
		bundle.put("elements", elements);
		bundle.put("matches", matches);
		bundle.put("warnings", warnings);
		bundle.put("live.trip.properties", routeInfo);
		bundle.put("trip.properties", summary);
		bundle.put("loop", loop);
		bundle.put("live.routes", liveRoutesFlag);
		bundle.put("nearby.car.parks", nearbyCarParks);
		return bundle;
	}

	@Override
	public final String toString() {
		return "RouteData[" + key + ", points=" + landmarks.size() + ", elements=" + elements.length + ", live=" + (routeInfo != null)
			+ ", carParks=" + (nearbyCarParks != null ? Arrays.toString(nearbyCarParks) : null) + "]";
	}
}

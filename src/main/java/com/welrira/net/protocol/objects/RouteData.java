package com.welrira.net.protocol.objects;

import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

	/** Route length in metres ("length"). */
	public final Integer length;

	/** Travel time in seconds ("time"). */
	public final Integer duration;

	/** The route type the route was computed for ("route.type"); 0 when the reply names none. */
	public final int routeIndex;

	/** What the route is for ("conveyance"): 1 car, 2 on foot, 3 public transport, 4 bike; 1 when the reply names none. */
	public final int conveyance;

	public final Integer rank;

	public final String description;

	public final String shortName;

	public final String detail;

	public final String note;

	/** Trip cost ("cost"). */
	public final Float costFactor;

	/** Fuel consumption in litres ("fuel"). */
	public final Float costAdjust;

	public final TypedBundle extras;

	/** Travel time in seconds from the route's first point to its end: that point's time. */
	public final int totalTime;

	/** Each route point's time to the route's end in seconds ("times", optional): one per point. */
	private final int[] times;

	/** The street each route point lies on ("street.names", optional): one per point. */
	private final String[] streets;

	/** The street each route point lies on ("street.names", optional) and its time: one entry per point. */
	public final List<PointDetail> pointDetails = new ArrayList<>();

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
		this.length = bundle.getInteger("length");
		this.duration = bundle.getInteger("time");
		this.routeIndex = bundle.contains("route.type") ? bundle.getInt("route.type") : 0;
		this.conveyance = bundle.contains("conveyance") ? bundle.getInt("conveyance") : 1;
		this.rank = bundle.getInteger("rank");
		this.description = bundle.getString("description");
		this.shortName = bundle.getString("short.name");
		this.detail = bundle.getString("detail");
		this.note = bundle.getString("note");
		this.costFactor = bundle.getFloat("cost");
		this.costAdjust = bundle.getFloat("fuel");
		this.extras = bundle.getBundle("extras");
		this.streets = bundle.getStringArray("street.names");
		this.times = bundle.getIntArray("times");
		for (int i = 0; i < pointCount(); i++)
			pointDetails.add(new PointDetail(streets != null && i < streets.length ? streets[i] : null,
					times != null && i < times.length ? times[i] : 0));
		this.totalTime = pointDetails.isEmpty() ? 0 : pointDetails.get(0).getTime();
	}

	/**
	 * What is known of one route point beyond its position.
	 */
	public static final class PointDetail {

		private final String streetName;

		private final int time;

		PointDetail(String streetName, int time) {
			this.streetName = streetName;
			this.time = time;
		}

		public final String getStreetName() {
			return streetName;
		}

		/**
		 * The time left from this point to the route's end, seconds: larger at a segment's start
		 * than at its end.
		 */
		public final int getTime() {
			return time;
		}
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

	/**
	 * The number of segments between consecutive route points.
	 */
	public final int getSegmentCount() {
		return landmarks.size() - 1;
	}

	/**
	 * The name the route is stored and looked up under among the alternatives of one request: its
	 * token.
	 */
	public final String getName() {
		return key.toString();
	}

	/**
	 * The route length in km; 0 when the reply names none.
	 */
	public final double getDistance() {
		return length != null ? length / 1000.0 : 0;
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
		bundle.put("length", length);
		bundle.put("time", duration);
		bundle.put("times", times);
		bundle.put("street.names", streets);
		bundle.put("route.type", routeIndex);
		bundle.put("conveyance", conveyance);
		bundle.put("rank", rank);
		bundle.put("description", description);
		bundle.put("short.name", shortName);
		bundle.put("detail", detail);
		bundle.put("note", note);
		bundle.put("cost", costFactor);
		bundle.put("fuel", costAdjust);
		bundle.put("extras", extras);
		return bundle;
	}

	@Override
	public final String toString() {
		return "RouteData[" + key + ", points=" + landmarks.size() + ", elements=" + elements.length + ", live=" + (routeInfo != null)
			+ ", carParks=" + (nearbyCarParks != null ? Arrays.toString(nearbyCarParks) : null) + "]";
	}
}

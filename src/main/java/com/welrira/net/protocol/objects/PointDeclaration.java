package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Date;

/**
 * A route as the user declared it: the waypoints to pass, the recent locations of the device, the
 * route options and when to travel. It is what a route calculation request carries and what a
 * saved route keeps. Optional values are null when not set and are left out of the bundle.
 */
public final class PointDeclaration implements BundleProvider {

	public final WaypointList path;

	public final LocationInfoList locations;

	/**
	 * How many waypoints one calculation may take; null means no limit.
	 */
	public final Integer limit;

	/**
	 * Index of the waypoint the route currently leads to.
	 */
	public final int index;

	private final Integer rank;

	public final StorableObject kind;

	public final Date timestamp;

	public final Boolean along;

	public final Boolean reversed;

	public final Float weight;

	/**
	 * path and locations must not be null; SectionEntryBuilder makes sure of that.
	 */
	public PointDeclaration(WaypointList path, LocationInfoList locations, Integer limit, int index, Integer rank,
			StorableObject kind, Date timestamp, Boolean along, Boolean reversed, Float weight) {
		if (path == null || locations == null)
			throw new NullPointerException();

		this.path = path;
		this.locations = locations;
		this.limit = limit;
		this.index = index;
		this.rank = rank;
		this.kind = kind;
		this.timestamp = timestamp;
		this.along = along;
		this.reversed = reversed;
		this.weight = weight;
	}

	/**
	 * The options are rebuilt by the key they were stored under: "options" for driving options,
	 * "pt.settings" for public transport. Missing locations give an empty list.
	 */
	public PointDeclaration(TypedBundle bundle) {
		this.path = new WaypointList(bundle.getBundle("path"));
		TypedBundle locationsBundle = bundle.getBundle("locations");
		this.locations = locationsBundle != null ? new LocationInfoList(locationsBundle) : new LocationInfoList(new LocationInfo[0]);
		this.limit = bundle.getInteger("limit");
		Integer storedIndex = bundle.getInteger("index");
		this.index = storedIndex != null ? storedIndex.intValue() : 0;
		this.rank = bundle.getInteger("rank");
		if (bundle.contains("pt.settings"))
			this.kind = new PublicTransportSettings(bundle.getBundle("pt.settings"));
		else if (bundle.contains("options"))
			this.kind = new RouteOptions(bundle.getBundle("options"));
		else
			this.kind = null;
		this.timestamp = bundle.contains("timestamp") ? new Date(bundle.getLong("timestamp")) : null;
		this.along = bundle.getBoolean("along");
		this.reversed = bundle.getBoolean("reversed");
		this.weight = bundle.getFloat("weight");
	}

	/**
	 * A null holder gives null.
	 */
	public static PointDeclaration fromChunk(StorageHolder holder) {
		return holder != null ? new PointDeclaration(holder.getBundle()) : null;
	}

	public final Integer getRank() {
		return rank;
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("path", path);
		bundle.put("locations", locations);
		bundle.put("limit", (Object) limit);
		bundle.put("index", index);
		bundle.put("rank", (Object) rank);
		bundle.put(kind instanceof PublicTransportSettings ? "pt.settings" : "options", kind);
		if (timestamp != null)
			bundle.put("timestamp", timestamp.getTime());

		bundle.put("along", (Object) along);
		bundle.put("reversed", (Object) reversed);
		bundle.put("weight", (Object) weight);
		return bundle;
	}

	/**
	 * Two declarations are equal when their bundle forms are.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;

		return obj instanceof PointDeclaration && toBundle().equals(((PointDeclaration) obj).toBundle());
	}

	@Override
	public final int hashCode() {
		return toBundle().hashCode();
	}

	@Override
	public final String toString() {
		return "PointDeclaration[path=" + path.size() + ", idx=" + index + ", limit=" + limit + ", kind=" + kind
				+ ", time=" + timestamp + "]";
	}
}

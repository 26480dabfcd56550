package com.welrira.net.protocol.objects;

import com.welrira.datamodel.PointLocation;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A car park near the destination, with the place fields of a PlaceDescriptor (address holds its
 * place type) and the distance (km) and drive time to it. waypointIdx, duration and details are
 * optional.
 */
public final class ParkingSpot implements BundleProvider {

	public final String name;
	public final short address;
	public final long placeId;
	public final int categoryId;
	public final PointLocation position;
	public final PlaceProviderData details;
	public final double distance;
	public final Integer waypointIdx;
	public final Float duration;

	/**
	 * "place.type", "identifier", "category.id", "location" and "distance" must be present.
	 */
	public ParkingSpot(TypedBundle bundle) {

		this.name = bundle.getString("name");
		this.address = bundle.getShort("place.type");
		this.placeId = bundle.getLong("identifier");
		this.categoryId = bundle.getInteger("category.id");
		this.position = new PointLocation(bundle.getBundle("location"));
		this.details = PlaceProviderData.fromHolder(bundle.getBundle("place.provider.data"));
		this.distance = bundle.getDouble("distance");
		this.waypointIdx = bundle.getInteger("waypoint.idx");
		this.duration = bundle.getFloat("duration");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle ts = new TypedBundle();
		ts.put("name", name);
		ts.put("place.type", address);
		ts.put("identifier", placeId);
		ts.put("category.id", categoryId);
		ts.put("location", position);
		ts.put("place.provider.data", details);
		ts.put("distance", distance);
		ts.put("waypoint.idx", waypointIdx);
		ts.put("duration", duration);
		return ts;
	}
}

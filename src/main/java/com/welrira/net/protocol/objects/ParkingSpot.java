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

		TypedBundle bundle = new TypedBundle();
		bundle.put("name", name);
		bundle.put("place.type", address);
		bundle.put("identifier", placeId);
		bundle.put("category.id", categoryId);
		bundle.put("location", position);
		bundle.put("place.provider.data", details);
		bundle.put("distance", distance);
		bundle.put("waypoint.idx", waypointIdx);
		bundle.put("duration", duration);
		return bundle;
	}
}

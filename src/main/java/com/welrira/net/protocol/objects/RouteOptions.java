/*
 * Bundles the route preferences toll, ferry, live trips and optional road-class weights. It reads
 * and writes them through a TypedBundle and compares by value, with a hash built from the same
 * four fields.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;

public final class RouteOptions implements StorableObject {

	public final boolean
			toll, ferry, liveTrips;
	public final RoadClassWeights fuel;
	
	public RouteOptions(boolean toll, boolean ferry, RoadClassWeights fuel, boolean liveTrips) {
		this.toll = toll;
		this.ferry = ferry;
		this.fuel = fuel;
		this.liveTrips = liveTrips;
	}
	
	public RouteOptions(TypedBundle bundle) {
		toll = bundle.getBoolean("toll");
		ferry = bundle.getBoolean("ferry");
		// The weights are optional: without a "fuel" key the field is null, and equals and
		// hashCode treat a null on both sides as a match.
		fuel = bundle.contains("fuel") ? new RoadClassWeights(bundle.getBundle("fuel")) : null;
		if (bundle.contains("live.trips")) {
			liveTrips = bundle.getBoolean("live.trips");
		} else {
			// missing value defaults to false
			liveTrips = false;
		}
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();

		bundle.put("toll", toll);
		bundle.put("ferry", ferry);
		bundle.put("fuel", fuel);
		bundle.put("live.trips", liveTrips);

		return bundle;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		RouteOptions that = (RouteOptions)o;

		if (toll != that.toll) return false;
		if (ferry != that.ferry) return false;
		if (liveTrips != that.liveTrips) return false;
		// Delegates to RoadClassWeights.equals, which compares the three floats numerically.
		if (fuel != null ? !fuel.equals(that.fuel) : that.fuel != null) return false;

		return true;
	}

	@Override
	public final int hashCode() {
		// For example, toll true, ferry false, no weights and live trips true give 31 after ferry,
		// 961 after the weights, and 961*31+1 = 29792.
		int result = (toll ? 1 : 0);
		result = 31 * result + (ferry ? 1 : 0);
		result = 31 * result + (fuel != null ? fuel.hashCode() : 0);
		result = 31 * result + (liveTrips ? 1 : 0);
		return result;
	}
}

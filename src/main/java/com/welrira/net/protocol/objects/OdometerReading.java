package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The driven distance with the two fixes it was last measured between. Either fix may be missing.
 */
public final class OdometerReading implements BundleProvider {

	public final GeoLocation first;

	public final GeoLocation second;

	public final double distance;

	public OdometerReading(GeoLocation first, GeoLocation second, double distance) {
		this.first = first;
		this.second = second;
		this.distance = distance;
	}

	public OdometerReading(TypedBundle bundle) {
		final TypedBundle first = bundle.getBundle("first");
		final TypedBundle second = bundle.getBundle("second");
		this.first = first != null ? new GeoLocation(first) : null;
		this.second = second != null ? new GeoLocation(second) : null;
		this.distance = bundle.getDouble("distance");
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("first", first);
		bundle.put("second", second);
		bundle.put("distance", distance);
		return bundle;
	}
}

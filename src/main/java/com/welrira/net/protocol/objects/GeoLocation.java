package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A position fix as the odometer keeps it: latitude, accuracy in metres, the time of the fix and
 * the odometer count at that time.
 */
public final class GeoLocation implements BundleProvider {

	public final double latitude;

	public final float accuracy;

	public final long timestamp;

	public final long odometer;

	public GeoLocation(double latitude, float accuracy, long timestamp, long odometer) {
		this.latitude = latitude;
		this.accuracy = accuracy;
		this.timestamp = timestamp;
		this.odometer = odometer;
	}

	public GeoLocation(TypedBundle bundle) {
		this(bundle.getDouble("lat"), bundle.getFloat("accuracy"), bundle.getLong("timestamp"),
				bundle.getLong("odometer"));
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("lat", latitude);
		bundle.put("accuracy", accuracy);
		bundle.put("timestamp", timestamp);
		bundle.put("odometer", odometer);
		return bundle;
	}
}

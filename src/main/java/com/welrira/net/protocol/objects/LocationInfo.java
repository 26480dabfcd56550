/*
 * Immutable location fix that round-trips through a TypedBundle. The bundle constructor reads a
 * packed grid point plus optional speed, course, accuracy, timestamps and provider, and toBundle
 * writes back only the fields that are set, under the same keys. The nested Provider enum
 * classifies where a fix came from and feeds adjustAccuracy, which getPrecision uses to derive a
 * value from accuracy, falling back to the deprecated precision field. equals and hashCode cover
 * all nine stored fields, null-safely.
 */
package com.welrira.net.protocol.objects;

import static com.welrira.utils.EqualityUtils.equalsSafe;

import com.welrira.datamodel.GridPoint;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Date;
import java.util.Objects;

public final class LocationInfo implements BundleProvider {

	public final GridPoint location;
	public final Float speed;
	public final Float course;
	public final Float accuracy;
	public final Date realTime;
	public final Date gpsTime;
	public final Provider provider;
	
	/**
	 * The deprecated fields are private but are still read, written and compared, so older bundles
	 * keep their precision and timestamp values through a round trip.
	 */
	@Deprecated
	private final Float precision;
	@Deprecated
	private final Date timestamp;

	public enum Provider {
		
		GPS, GPS_MOCK, GPS_UNKNOWN,	// from gps
		NETWORK, FUSED,				// from network
		ENFORCED_FUSED,				// from fused provider claiming to be gps
		UNKNOWN;					// unrecognized provider name
		
		/**
		 * Maps a stored enum name back to a constant. Any name that is not recognized falls back
		 * to UNKNOWN instead of throwing.
		 */
		public static Provider parse(String provider) {
			
			try {

				return Provider.valueOf(provider);
			}
			catch(IllegalArgumentException e) {
				
				return Provider.UNKNOWN;
			}
		}
		
		public final boolean isGpsBased() {
			
			// Returns true for the three GPS constants and ENFORCED_FUSED, and false for NETWORK,
			// FUSED and UNKNOWN.
			switch (this) {
				case GPS:
				case GPS_MOCK:
				case GPS_UNKNOWN:
				case ENFORCED_FUSED: return true;
				default: return false;
			}
		}
	}

	/**
	 * The deprecated precision and timestamp come fourth and fifth, before accuracy, so the
	 * argument order differs from the order in which the fields are declared.
	 */
	public LocationInfo(GridPoint location, Float speed, Float course, Float precision, Date timestamp, Float accuracy, Date realTime, Date gpsTime, Provider provider) {

		this.location = location;
		this.speed = speed;
		this.course = course;
		this.precision = precision;
		this.timestamp = timestamp;
		this.accuracy = accuracy;
		this.realTime = realTime;
		this.gpsTime = gpsTime;
		this.provider = provider;
	}

	public LocationInfo(TypedBundle config) {

		// The packed location is read without a presence check. Each timestamp key is checked
		// first because it is read as a long and wrapped in a Date, and an absent key leaves the
		// field null.
		this.location = GridPoint.fromPacked(config.getLong("location"));
		this.speed = config.getFloat("speed");
		this.course = config.getFloat("course");
		this.precision = config.getFloat("precision");
		this.timestamp = config.contains("timestamp") ? new Date(config.getLong("timestamp")) : null;
		this.accuracy = config.getFloat("accuracy");
		this.realTime = config.contains("real.time") ? new Date(config.getLong("real.time")) : null;
		this.gpsTime = config.contains("gps.time") ? new Date(config.getLong("gps.time")) : null;
		// A stored name that is not recognized becomes UNKNOWN, while a missing key leaves
		// provider null. getPrecision treats these two cases differently.
		this.provider = config.contains("provider") ? Provider.parse(config.getString("provider")) : null;
	}

	public static LocationInfo parse(StorageHolder holder) {

		return holder != null ? new LocationInfo(holder.getBundle()) : null;
	}
	
	public final Float getSpeedKmh() {
		
		// Multiplies by 3.6, the factor from metres per second to kilometres per hour; for
		// example, 10.0 gives 36.0. A null speed stays null.
		return speed != null ? speed * 3.6f : null;
	}

	/**
	 * Switching on a null provider throws, so callers must pass a non-null value. GPS-based
	 * providers give null whatever the input, NETWORK, FUSED and UNKNOWN pass the input through,
	 * and the positive-infinity default is reached only by a constant that has no case here.
	 */
	public final static Float adjustAccuracy(Float precision, Provider provider) {

		switch (provider) {
			case GPS:
			case GPS_MOCK: 			// $FALL-THROUGH$
			case GPS_UNKNOWN: 		// $FALL-THROUGH$
			case ENFORCED_FUSED: 	// $FALL-THROUGH$
				return null;
			case NETWORK: 			// $FALL-THROUGH$
			case FUSED: 			// $FALL-THROUGH$
			case UNKNOWN: 			// $FALL-THROUGH$
				return precision;
			default:
				return Float.POSITIVE_INFINITY;
		}
	}
	
	@Deprecated
	public final Float getPrecision() {

		// Three outcomes: with no accuracy the deprecated precision is returned; with accuracy but
		// no provider, accuracy is returned as is; otherwise adjustAccuracy decides. For example,
		// accuracy 12 with FUSED gives 12, but with GPS gives null.
		return (accuracy != null ? (provider != null ? adjustAccuracy(accuracy, provider) : accuracy) : precision);
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		// location.pack() is called unconditionally, so location must be non-null here. The other
		// fields are written only when set, which keeps absent keys absent so that the bundle
		// constructor restores them as null.
		bundle.put("location", location.pack());
		if(speed != null) {
			bundle.put("speed", speed.floatValue());
		}
		if(course != null) {
			bundle.put("course", course.floatValue());
		}
		if(precision != null) {
			bundle.put("precision", precision.floatValue());
		}
		if(timestamp != null) {
			bundle.put("timestamp", timestamp.getTime());
		}
		if(accuracy != null) {
			bundle.put("accuracy", accuracy);
		}
		if(realTime != null) {
			bundle.put("real.time", realTime.getTime());
		}
		if(gpsTime != null) {
			bundle.put("gps.time", gpsTime.getTime());
		}
		if(provider != null) {
			// Stored by enum name so that Provider.parse can map it back on read.
			bundle.put("provider", provider.name());
		}
		return bundle;
	}
	
	@Override
	public final String toString() {

		// Uses short labels for compact output and includes both deprecated fields.
		return "LocationInfo [l=" + location + ";s=" + speed + ";c=" + course + ";p=" + precision + ";t=" + timestamp + ";a=" + accuracy + ";rt=" + realTime + ";gt=" + gpsTime + ";pr=" + provider + "]";
	}

	@Override
	public final boolean equals(Object obj) {
		
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof LocationInfo)) return false;
		LocationInfo other = (LocationInfo) obj;
		if (!equalsSafe(location, other.location)) return false;
		if (!equalsSafe(speed, other.speed)) return false;
		if (!equalsSafe(course, other.course)) return false;
		if (!equalsSafe(precision, other.precision)) return false;
		if (!equalsSafe(timestamp, other.timestamp)) return false;
		if (!equalsSafe(realTime, other.realTime)) return false;
		if (!equalsSafe(gpsTime, other.gpsTime)) return false;
		if (!equalsSafe(provider, other.provider)) return false;
		if (!equalsSafe(accuracy, other.accuracy)) return false;
		return true;
	}

	@Override
	public final int hashCode() {

		// Hashes the same nine fields that equals compares, which keeps the two consistent.
		return Objects.hash(location, speed, course, precision, timestamp, realTime, gpsTime, provider, accuracy);
	}
}

/*
 * Holds a sequence of GeoPoints and packs them compactly into a bundle. Each point is turned into
 * grid coordinates, shifted right by the precision, and written as variable-length deltas from the
 * previous point. The point count and the precision are stored next to the packed bytes because
 * DeltaCodec.decodePoints needs both to rebuild the points in the bundle constructor.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.LandmarkSet;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.io.ByteArrayOutputStream;

public final class LandmarkList implements LandmarkSet, BundleProvider {

	public final GeoPoint[] landmarks;
	private final byte precision;

	public LandmarkList(GeoPoint[] points) {
		super();
		// Points built in memory always use precision 5, so packing drops the low five grid bits
		// of each coordinate.
		this.precision = 5;
		this.landmarks = points;
	}

	public LandmarkList(TypedBundle bundle) {
		super();
		this.precision = bundle.getByte("precision");
		// The stored count tells the decoder how many points to read from the packed bytes.
		this.landmarks =
			DeltaCodec.decodePoints(bundle.getInteger("#landmarks"), precision, bundle.getByteArray("packed.data"));
	}

	// --- LandmarkSet methods

	@Override
	public final GeoPoint getLandmark(int idx) {
		return this.landmarks[idx];
	}

	@Override
	public final int size() {
		return this.landmarks.length;
	}

	// --- BundleProvider methods

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("#landmarks", this.landmarks.length);
		bundle.put("precision", this.precision);
		final GeoPoint[] points = this.landmarks;
		final byte precision = this.precision;
		// Only precisions from 0 to 31 are accepted; any other value throws.
		if (precision < 0 || 31 < precision) {
			throw new IllegalArgumentException();
		}
		// Grid coordinates are reduced by the precision and stored as deltas to the previous point.
		ByteArrayOutputStream packedData = new ByteArrayOutputStream();
		// Deltas start from zero, so the first pair written is the first point's absolute reduced
		// coordinates. Example: reduced x values 100, 103, 101 are written as 100, 3, -2.
		long lastX = 0L;
		long lastY = 0L;
		for (int i = 0; i < points.length; i++) {
			GridPoint grid = GridPoint.from(points[i]);
			long x = grid.gridX >> precision;
			long y = grid.gridY >> precision;
			DeltaCodec.writeVarLong(x - lastX, packedData);
			DeltaCodec.writeVarLong(y - lastY, packedData);
			lastX = x;
			lastY = y;
		}
		bundle.put("packed.data", packedData.toByteArray());
		return bundle;
	}

	// --- Inquiries

	@Override
	public final String toString() {
		return "{precision=" + precision + ", landmarks_size=" + landmarks.length + "}";
	}

} // LandmarkList

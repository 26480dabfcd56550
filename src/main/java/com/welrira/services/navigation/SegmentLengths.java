/*
 * Precomputes the approximate spherical distance between each pair of consecutive route landmarks,
 * so segment lengths can later be looked up by index.
 */
package com.welrira.services.navigation;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.net.protocol.objects.RouteData;

final class SegmentLengths {

	private final float[] segmentLengths;

	SegmentLengths(RouteData route) {
		final LandmarkList landmarks = route.landmarks;
		final GeoPoint[] geoPoints = landmarks.landmarks;
		final int segmentCount = geoPoints.length;
		double lastLatitude, lastLongitude, latitude, longitude;

		// n points give n - 1 segments; with zero or one point the array is empty.
		this.segmentLengths = new float[Math.max(0, segmentCount - 1)];

		if (segmentCount > 1) {
			final GeoPoint point = geoPoints[0];
			lastLatitude = point.getLatitude();
			lastLongitude = point.getLongitude();

			for (int i = 1; i < segmentCount; ++i) {
				final GeoPoint pt = geoPoints[i];

				latitude = pt.getLatitude();
				longitude = pt.getLongitude();
				this.segmentLengths[i - 1] = (float) FPSphericalProjection.distanceApproximated(lastLatitude, lastLongitude, latitude, longitude);
				lastLatitude = latitude;
				lastLongitude = longitude;
			}
		}
	}

	final float getSegmentLength(int segmentIndex) {
		// Any index at or past the segment count yields 0 rather than an error.
		return segmentIndex >= segmentLengths.length ? 0.0f : segmentLengths[segmentIndex];
	}
}

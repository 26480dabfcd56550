/*
 * Precomputes, for each landmark of a route, the approximate distance along the route from that
 * landmark to the last one, so later lookups by point index cost one array read.
 */
package com.welrira.services.navigation;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.net.protocol.objects.RouteData;

final class CumulativeDistances {

	private final float distances[];
	
	CumulativeDistances(RouteData route) {
		LandmarkList landmarks = route.landmarks;
		
		this.distances = new float[landmarks.landmarks.length];
		
		if (distances.length > 0) {
			GeoPoint last = landmarks.landmarks[distances.length - 1];
			
			double prevLat = last.getLatitude();
			double prevLon = last.getLongitude();

			// Walks backwards so each entry is the next entry plus one segment, and the last entry
			// stays 0. Example: gaps of 100 and 50 between three points give [150, 50, 0].
			for (int i = distances.length - 2; i >= 0; --i) {
				GeoPoint point = landmarks.landmarks[i];
				
				double lat = point.getLatitude();
				double lon = point.getLongitude();
				
				double length = FPSphericalProjection.distanceApproximated(prevLat, prevLon, lat, lon);
				
				distances[i] = (float)(distances[i + 1] + length);
				
				prevLat = lat;
				prevLon = lon;
			}
		}
	}

	final float distanceAt(int index) {
		// Indexes at or past the end read as 0, the value at the route's end; a negative index
		// still throws.
		if (index >=  this.distances.length) {
			return 0.0F;
		}
		
		return this.distances[index];
	}

}

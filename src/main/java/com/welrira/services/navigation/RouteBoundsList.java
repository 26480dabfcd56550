/*
 * Splits a route into a list of nested bounding boxes, which the constructor builds from the route
 * end backwards. findBoundsFor returns the first box containing a location, which is the smallest
 * such box. When the location is null or outside every box, it returns the last and largest box.
 */
package com.welrira.services.navigation;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.geometry.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RouteBoundsList {

	private final List<BoundingBox> bounds;

	public RouteBoundsList(CumulativeDistances segmentDistances, LandmarkList landmarks, List<BoundingBox> ends) {
		List<BoundingBox> chunks = new ArrayList<BoundingBox>();
		int total = landmarks.landmarks.length;
		if (total > 0) {
			BoundingBox.Builder nextBox = new GridBounds.Builder();

			if (ends != null) {
				for (BoundingBox bounds : ends) {
					nextBox.add(bounds);
				}
			}

			// The threshold runs 0.55, 0.605, 0.6655 and so on. The builder is never reset, so
			// every stored box contains all earlier ones, and the last box covers the whole route
			// plus the given ends.
			double segmentLength = 0.55;

			// Boxes grow from the route end; one is stored whenever the distance passes a growing threshold.
			for (int pointIndex = total - 1; pointIndex >= 0; --pointIndex) {
				nextBox.add(landmarks.landmarks[pointIndex]);
				if (segmentDistances.distanceAt(pointIndex) > segmentLength) {
					chunks.add(nextBox.build());
					segmentLength *= 1.1;
				}
			}

			chunks.add(nextBox.build());
		}

		this.bounds = Collections.unmodifiableList(chunks);
	}

	RouteBoundsList(CumulativeDistances segmentDistances, LandmarkList landmarks) {
		this(segmentDistances, landmarks, null);
	}

	public final BoundingBox findBoundsFor(GeoPoint location) {
		if (location != null) {
			for (BoundingBox candidate : this.bounds) {
				if (GeoUtils.contains(candidate, location)) {
					return candidate;
				}
			}
		}
		return this.bounds.get(this.bounds.size() - 1);
	}
}

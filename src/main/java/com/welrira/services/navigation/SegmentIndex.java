/*
 * Indexes a stretch of a route's landmarks that starts at a given point and runs until its
 * approximate length reaches segmentLength or the landmarks run out. The private constructor walks
 * the points once to find the exclusive endIndex and the stretch's bounding box. Then, for each
 * requested map level, it stores the int set that RouteTiles.collectTiles returns for the stretch,
 * using 0.2 of that level's radius. indexesOf reads that set back for one level number.
 */
package com.welrira.services.navigation;

import android.annotation.SuppressLint;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.datamodel.maps.compact.RouteTiles;
import com.welrira.services.map.MapLevel;
import com.welrira.utils.SortedIntSet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SegmentIndex {

	private final BoundingBox bounds;
	private final int startIndex;
	public final int endIndex;
	public final Map<Byte, SortedIntSet> indexesByType;

	public SegmentIndex(LandmarkList landmarks, int startIndex,
			float segmentLength, MapLevel level) {
		this(landmarks, startIndex, segmentLength,
				Arrays.asList(new MapLevel[] { level }));
	}

	public SegmentIndex(LandmarkList landmarks, int startIndex,
			float segmentLength, boolean extraLevel) {
		this(landmarks, startIndex, segmentLength,
				MapLevel.levelsFor(extraLevel));
	}

	@SuppressLint("UseSparseArrays")
	private SegmentIndex(LandmarkList landmarks, int startIndex,
			float segmentLength, List<MapLevel> levels) {
		this.startIndex = startIndex;

		// Example: startIndex 0, segmentLength 100 and gaps of 40 reach 120 at landmark 3 and stop
		// there, giving endIndex 4, so points 0 to 3 are covered and the crossing point is inside
		// the bounds.
		int i = startIndex + 1;
		double minLatitude;
		double maxLatitude;
		double minLongitude;
		double maxLongitude;
		double length = 0;
		// startIndex must be a valid index into the landmarks, or this throws.
		GeoPoint initial = landmarks.landmarks[startIndex];
		double lastLatitude, lastLongitude;
		minLatitude = maxLatitude = lastLatitude = initial.getLatitude();
		minLongitude = maxLongitude = lastLongitude = initial.getLongitude();
		int landmarksCount = landmarks.landmarks.length;

		while (i < landmarksCount) {
			GeoPoint p = landmarks.landmarks[i++];
			double latitude = p.getLatitude();
			double longitude = p.getLongitude();
			minLatitude = Math.min(minLatitude, latitude);
			maxLatitude = Math.max(maxLatitude, latitude);
			minLongitude = Math.min(minLongitude, longitude);
			maxLongitude = Math.max(maxLongitude, longitude);
			length += FPSphericalProjection.distanceApproximated(lastLatitude,
					lastLongitude, latitude, longitude);
			if (length >= segmentLength) {
				break;
			}
			lastLatitude = latitude;
			lastLongitude = longitude;
		}
		// Exclusive end: one past the point where the length was reached, or the landmark count
		// when it never was.
		this.endIndex = i;

		this.bounds = new GridBounds(new GridPoint(minLatitude,
				minLongitude), new GridPoint(maxLatitude, maxLongitude));

		this.indexesByType = new HashMap<Byte, SortedIntSet>();
		// Levels with the same number share a key, so the last one wins.
		for (MapLevel level : levels) {
			byte key = level.number;
			this.indexesByType.put(key, RouteTiles.collectTiles(landmarks,
					this.startIndex, this.endIndex, key, 0.2 * level.radius));
		}
	}

	public final int[] indexesOf(byte overlapping) {
		// An unknown level number yields an empty array rather than null.
		SortedIntSet indexes = this.indexesByType.get(overlapping);
		if (indexes != null) {
			return indexes.toArray();
		} else {
			return new int[0];
		}
	}

	public static interface Listener {
		void onChanged();
	}

}

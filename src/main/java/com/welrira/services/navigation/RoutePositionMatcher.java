/*
 * Snaps a location fix onto one warning section's polyline and reports how far along it the fix
 * lies. The constructor copies the section's landmarks, their running distance from the first
 * point and their grid bounds. matchLocation rejects fixes outside those bounds, projects the fix
 * onto every segment, keeps the closest projection and turns it into a fraction of the section's
 * length plus an overall distance that adds the SectionEntrySnapshot's distance at entry.
 */
package com.welrira.services.navigation;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.net.protocol.objects.ScAttributes;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.opengl.GeometricalCalculationsUtils;
import com.welrira.opengl.haze.GeometryMatcher;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.location.SnappedSection;
import com.welrira.utils.GeoUtils;

import java.util.ArrayList;
import java.util.List;

public final class RoutePositionMatcher {

	private final List<GeoPoint> points = new ArrayList<GeoPoint>();
	/**
	 * Parallel to points: entry i is the approximate distance from the first landmark to landmark
	 * i, so entry 0 is 0 and the last entry is the section's length.
	 */
	public final List<Double> cumulativeDistances = new ArrayList<Double>();
	
	private final BoundingBox bounds;
	private final Long sectionId;
	private final boolean reversed;
	private final GeometryMatcher geometry;
	public final Warning section;

	public RoutePositionMatcher(Warning section, boolean reversed, GeometryMatcher geometry) {
		this.geometry = geometry;
		
		ScAttributes attr = section.scAttributes;
		LandmarkList landmarks = attr.landmarks;
		GridBounds.Builder builder = new GridBounds.Builder();
		double dist = 0;
		GeoPoint last = null;
		for (int i = 0; i < landmarks.landmarks.length; ++i) {
			GeoPoint point = landmarks.landmarks[i];
			if (last != null) {
				dist += FPSphericalProjection.distanceApproximated(last, point);
			}
			points.add(point);
			cumulativeDistances.add(dist);
			builder.add(point);
			last = point;
		}
		
		this.section = section;
		this.bounds = builder.build();
		this.sectionId = attr.id;
		this.reversed = reversed;
	}

	public final SnappedSection matchLocation(LocationFix fix, SectionEntrySnapshot entry) {
		if (!this.geometry.contains(this.bounds, fix.position.point)) {
			return null;
		}
		
		List<GeoPoint> pts = this.points;

		GeoPoint p = fix.position.point;
		double px = p.getLongitude();
		double py = p.getLatitude();
        GeometricalCalculationsUtils.Match current = null;
		// Output buffer reused by projectOnSegment: index 0 holds the projected longitude, index 1
		// the latitude.
		double dx[] = new double[2];

		double best = Double.POSITIVE_INFINITY;
		int bestIndex = 0;
		GeoPoint last = null;
		GridPoint bestPoint = null;
		// A section with a single landmark has no segments, so best stays infinite and no match is
		// returned.
		for (int i = 0; i < pts.size(); ++i) {
			GeoPoint point = pts.get(i);
			if (last != null) {
				GeoUtils.projectOnSegment(dx, px, py, last.getLongitude(), last.getLatitude(), point.getLongitude(), point.getLatitude());

				double distance = FPSphericalProjection.distanceApproximated(py, px, dx[1], dx[0]);
				if (distance < best) {
					// index of the starting point of the closest segment
					bestIndex = i - 1;
					bestPoint = new GridPoint(dx[1], dx[0]);
					best = distance;
				}
				best = Math.min(best, distance);
			}
			last = point;
		}
		// Only a projection closer than 0.05 counts as on the section; because the comparison
		// above is strict, the earliest segment wins a tie.
		if (best < 0.05) {
			current = new GeometricalCalculationsUtils.Match(bestIndex, best, bestPoint);
		}
		
		if (current != null) {
			// Example: cumulative distances [0, 100, 250] and a snap 30 past landmark 1 give a
			// routeDistance of 130 and a position of 130 / 250 = 0.52.
			int maneuverIndex = current.index;
			
            // distance along the section up to the snapped point
			float routeDistance = (float)(cumulativeDistances.get(maneuverIndex) + FPSphericalProjection.distanceApproximated(points.get(maneuverIndex), current.point));
            
            // calculate current section progress
            double position = (double)routeDistance / cumulativeDistances.get(cumulativeDistances.size() - 1);
            
            // The snapped result carries the entry's timestamp, not the fix's.
            long timestamp = entry.timestamp;
            
            // distance passed at the section entrance plus the distance covered within the section
            double distance = entry.dstPassed + routeDistance;
            
			return new SnappedSection(
                    (float)position,
                    timestamp,
                    distance,
                    this.section,
                    this.sectionId,
                    this.reversed);
		}

		return null;
	}

}

/*
 * Wraps one section of a computed route for navigation and drawing. It copies the section's
 * waypoints and public-transport stops, keeps the route's warnings, info and summary, and exposes
 * the landmarks through an anonymous PointSource whose distances come from a CumulativeDistances
 * and whose segment lengths come from a SegmentLengths. That single PointSource feeds both the
 * RouteLevelIndex positioner and the SectionSampler, so both work on the same geometry. Turn
 * markers are computed once in the constructor and keyed by landmark index.
 */
package com.welrira.services.navigation;

import android.util.SparseArray;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.configuration.AppConfiguration;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.logging.DebugLog;
import com.welrira.net.protocol.objects.BaseTripProperties;
import com.welrira.net.protocol.objects.LiveTripProperties;
import com.welrira.net.protocol.objects.LocationMatchList;
import com.welrira.net.protocol.objects.ManeuverKind;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.RouteOptions;
import com.welrira.net.protocol.objects.WarningListHolder;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.opengl.RouteLevelIndex;
import com.welrira.opengl.TimedValue;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RouteSection {

	/**
	 * In debug builds a turn marker is also placed whenever the running distance passes 0.5;
	 * otherwise only a change of match type creates one.
	 */
	public static final double maxSegmentLength = AppConfiguration.debug ? 0.5 : Double.MAX_VALUE;
	private final Collection<Waypoint> sectionItems;
	private final List<PublicTransportStop> segmentItems;
	public final WarningListHolder sectionAttributes;
	public final LiveTripProperties routeInfo;
	public final BaseTripProperties summary;
	public final NetLocation profile;
	public final SparseArray<Turn> turns;
	protected final Positioner positioner;
	public final int id;
	public final boolean live;

	public final RouteData route;
	private final int sectionIndex;
	public final SectionSampler sampler;
	private final PointSource pointSource;

	public TimedValue renderable;

	public RouteSection(int id, PointDeclaration point, RouteData route) {
		this(id, point, route, new CumulativeDistances(route), new SegmentLengths(route));
	}

	protected RouteSection(int id, PointDeclaration point, final RouteData route, final CumulativeDistances cumulativeDistances, final SegmentLengths segmentLengths) {
		this.id = id;
		this.sectionIndex = point.index;
		// Unmodifiable copy of the path, so later changes to the declaration's list do not show
		// through getWarnings.
		this.sectionItems = Collections.unmodifiableList(new ArrayList<Waypoint>(point.path));
		this.segmentItems = filterItems(route, PublicTransportStop.class);
		this.sectionAttributes = route.warnings;
		final LandmarkList landmarks = route.landmarks;
		this.route = route;
		this.routeInfo = route.routeInfo;
		this.summary = route.summary;
		// Live only when the declaration's kind is a RouteOptions with liveTrips set; any other
		// kind, null included, gives false.
		this.live = (point.kind instanceof RouteOptions) && ((RouteOptions)point.kind).liveTrips; 
		this.profile = route.key;

		this.pointSource = new PointSource() {

			// Read-only view over the landmark array: its size follows the array, and each get
			// builds a new GridPoint, so nothing is cached.
			private final List<GridPoint> points = new AbstractList<GridPoint>() {

				@Override
				public final int size() {
					return landmarks.landmarks.length;
				}

				@Override
				public final GridPoint get(int index) {
					return GridPoint.from(landmarks.landmarks[index]);
				}
			};

			// Delegates to CumulativeDistances, so the value is the distance left from that
			// landmark to the route's end, and 0 past the end.
			@Override
			public final float distanceAt(int index) {
				return cumulativeDistances.distanceAt(index);
			}

			// Finds the point distanceFromStart past landmark index by adding segment lengths from
			// there. Example: lengths 10 and 20 and a distance of 15 fall 5 into the second
			// segment, which interpolate places between its ends; a distance at or beyond the
			// remaining length returns null.
			@Override
			public final GridPoint pointAt(int index, float distanceFromStart) {
				float lastDstn = 0;

				for (int i = index; i < this.points.size() - 1; i++) {

					float segmentLength = segmentLengths.getSegmentLength(i);
					
					float  newDstn = lastDstn + segmentLength;
					if (newDstn > distanceFromStart) {
						GridPoint start = this.points.get(i);
						GridPoint end = this.points.get(i + 1);
						
						return interpolate(start, end, distanceFromStart - lastDstn, segmentLength);
					}
					lastDstn = newDstn;
				}
				return null;
			}

			// Adds the lengths of segments start to end - 1; when start is at or past end the
			// result is 0.
			@Override
			public final float lengthBetween(int start, int end) {
				float result = 0;
				while (start < end) {
					result += segmentLengths.getSegmentLength(start);
					start++;
				}
				return result;
			}

			@Override
			public final List<GridPoint> getPoints() {
				return points;
			}
		};

		this.turns = selectTurns(route, this.sectionIndex);
		// Positioner and sampler share pointSource, so both are created only after it is assigned.
		this.positioner = new RouteLevelIndex(this.pointSource);
		this.sampler = new SectionSampler(this.pointSource);
	}

	private static SparseArray<Turn> selectTurns(RouteData routeData, int sectionIndex) {
		try {
			// Sections with index 2, 3 or 4 get an empty turn map.
			if (sectionIndex == 4 || sectionIndex == 3 || sectionIndex == 2) {
				return new SparseArray<Turn>();
			}
			return computeTurns(routeData);
		} catch (Exception e) {
		    // The error is logged, then the same exception is rethrown.
		    DebugLog.logError();
			throw e;
		}
	}

	private static SparseArray<Turn> computeTurns(RouteData routeData) {
		SparseArray<Turn> result = new SparseArray<Turn>();

		// Walks consecutive landmark pairs adding up their distance; a Turn goes at landmark i
		// when its match type differs from the previous one's or the running distance passes
		// maxSegmentLength, and the distance then restarts at 0. Example with the debug limit 0.5:
		// two gaps of 0.3 of one type give a single Turn at landmark 2.
		int size = routeData.pointCount();
		LocationMatchList.LocationMatch match = size > 0 ? routeData.matches.get(0) : null;
		byte lastType = match != null ? match.getType() : 0;
		double distance = 0.;
		for (int i = 1; i < size; i++) {
			byte type = routeData.matches.get(i).getType();
			GeoPoint point = routeData.landmarks.landmarks[i];
			GeoPoint lastPoint = routeData.landmarks.landmarks[i - 1];

			distance = distance + FPSphericalProjection.distanceApproximated(point, lastPoint);
			if (distance > maxSegmentLength || lastType != type) {
				double rotationAngle = FPSphericalProjection.getRotationAngle(lastPoint, point);
				// Adding a quarter turn to the last segment's heading gives a sideways direction;
				// the marker sits 50 along it from the landmark.
				final double sideAngle = rotationAngle + Math.PI / 2;

				GridPoint markerPoint = FPSphericalProjection.moveAlong(point, sideAngle, 50);
				result.put(i, new Turn(markerPoint, type, i));
				distance = 0;
			}
			lastType = type;
		}

		return result;
	}

	// Great-circle interpolation between two points; 6371000.0 is the Earth's radius
	private static GridPoint interpolate(GridPoint start, GridPoint end, double distance, double segmentLength) {
		// Sine weights along the arc: a distance of 0 gives startRatio 1 and endRatio 0, and a
		// distance equal to segmentLength gives the reverse.
		double startRatio = Math.sin((segmentLength - distance) / 6371000.0) / Math.sin(segmentLength / 6371000.0);
		double endRatio = Math.sin(distance / 6371000.0) / Math.sin(segmentLength / 6371000.0);

		double startLat = start.getLatitude() * Math.PI / 180.0;
		double startLon = start.getLongitude() * Math.PI / 180.0;
		double endLat = end.getLatitude() * Math.PI / 180.0;
		double endLon = end.getLongitude() * Math.PI / 180.0;

		// Cartesian coordinates of the interpolated point
		double x = Math.cos(startLat) * startRatio * Math.cos(startLon)
				+ Math.cos(endLat) * endRatio * Math.cos(endLon);
		double y = Math.cos(startLat) * startRatio * Math.sin(startLon)
				+ Math.cos(endLat) * endRatio * Math.sin(endLon);

		// Latitude comes from the weighted vertical component against the horizontal radius,
		// longitude from y against x.
		double latitude = Math.atan2(startRatio * Math.sin(startLat) + endRatio * Math.sin(endLat),
				Math.sqrt(x * x + y * y)) * 180.0 / Math.PI;
		double longitude = Math.atan2(y, x) * 180.0 / Math.PI;

		return new GridPoint(latitude, longitude);
	}
		
	/**
	 * Keeps, in element order, each element payload that is an instance of clazz, cast to it;
	 * payloads of other types are skipped.
	 */
	protected static <T extends ManeuverKind> List<T> filterItems(RouteData routeData, Class<T> clazz) {
		List<T> items = new ArrayList<T>();
		for (int i = 0; i < routeData.elements.length; i++) {
			ManeuverKind maneuverInfoKind = routeData.elements[i].payload;
			if (clazz.isInstance(maneuverInfoKind)) {
				items.add(clazz.cast(maneuverInfoKind));
			}
		}
		return items;
	}

	/**
	 * The position marker's type for the route: its conveyance (1 car, 2 on foot, 3 public
	 * transport, 4 bike), each type with its own location icon.
	 */
	public final int getMarkerType() {
		return route.conveyance;
	}

	public RouteData getRoute() {
		return this.route;
	}

	public int getSectionIndex() {
		return this.sectionIndex;
	}

	public Collection<Waypoint> getWarnings() {
		return this.sectionItems;
	}

	public final Positioner getPositioner() {
		return this.positioner;
	}

	public final PublicTransportStop[] getSegmentItems() {
		// A fresh array is built on each call, so a caller can change it without touching this
		// section.
		return this.segmentItems.toArray(new PublicTransportStop[this.segmentItems.size()]);
	}

}

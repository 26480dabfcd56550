/*
 * Vibrates when the position nears stops on the route. Only stops with action 1 are kept. On each
 * fix, every kept stop after currentIndex is tested against a radius that grows with speed.
 * Entering a radius gives a long pulse and sets inZone. A later fix inside the radius and within
 * 8192 grid units on both axes gives a short pulse and advances currentIndex past that stop. A
 * route change replaces the stops and resets the index.
 */
package com.welrira.ui.navigator;

import android.content.Context;
import android.os.Vibrator;

import com.welrira.datamodel.GridPoint;
import com.welrira.geometry.EarthDegrees;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.location.LocationFix;

import java.util.ArrayList;
import java.util.List;

public final class VibrationAlerter implements WaypointListener {
	/**
	 * The first value is the delay, then on/off times in ms: three 500 ms buzzes, 500 ms apart,
	 * played on entering a stop's zone.
	 */
	private final long[] longPulse = new long[] {
			0, 500, 500, 500, 500, 500
	};
	
	/**
	 * Three 250 ms buzzes, 500 ms apart, played when a stop is passed.
	 */
	private final long[] shortPulse = new long[] {
			0, 250, 500, 250, 500, 250
	};
	
	/**
	 * One flag shared by all stops: it is set with the long pulse and cleared with the short one.
	 */
	private boolean inZone = false;
	private final Vibrator vibrator;
	
	private static final int STATIC_DISTANCE_THRESHOLD = 50;
	
	public PublicTransportStop[] waypoints;
	/**
	 * Index in the filtered array of the last stop passed; -1 means none, so every stop is
	 * checked.
	 */
	public int currentIndex;
	
	public VibrationAlerter(Context parentContext) {
		this(parentContext, null);
	}
	
	public VibrationAlerter(Context parentContext, PublicTransportStop[] waypoints) {
		this.waypoints = filterWaypoints(waypoints);
		this.vibrator = (Vibrator)parentContext.getSystemService(Context.VIBRATOR_SERVICE);
		this.currentIndex = -1;
	}
	
	private void vibrate(long[] pattern) {
		// A repeat index of -1 plays the pattern once.
		this.vibrator.vibrate(pattern, -1);
	}
	
	@Override
	public final void onLocationUpdate(LocationFix locationFix) {
		if (this.waypoints == null) {
			return;
		}
		
		if (locationFix != null) {
			int i = 0;
			
			for (PublicTransportStop waypoint : this.waypoints) {
				if (i > this.currentIndex) {
					GridPoint waypointLocation = waypoint.location;
					GridPoint position = GridPoint.from(locationFix.position.point);
					// The radius is 100 * speed / 36, with a floor of 50: speed 72 gives 200, and
					// speed 0 gives 50.
					double visibilityBox = Math.max(100.0F * locationFix.position.speed / 36.0F, STATIC_DISTANCE_THRESHOLD);
					
					// The distance uses a flat approximation with the longitude degree length
					// taken at the mean latitude, and the result is scaled by 1000 before it is
					// compared with the radius.
					double averageLatitude = (position.getLatitude() + waypointLocation.getLatitude()) / 2;
					double cLongDegreeLength = EarthDegrees.longitudeDegreeLength(averageLatitude);
					double distanceLongitude = Math.abs(position.getLongitude() - waypointLocation.getLongitude()) * cLongDegreeLength;
					
					double cLatDegreeLength = EarthDegrees.latitudeDegreeLength();
					double distanceLatitude = Math.abs(position.getLatitude() - waypointLocation.getLatitude()) * cLatDegreeLength;
					
					double lengthMeters = 1000.0 * Math.sqrt(distanceLongitude * distanceLongitude + distanceLatitude * distanceLatitude);
					
					if (lengthMeters < visibilityBox) { // Are we close enough to enter the visibility zone of the waypoint?
						// Passing needs a later fix: the fix that first enters the zone only sets
						// inZone, and a following fix close enough on the grid fires the short
						// pulse.
						if (this.inZone) {
							GridPoint position2 = GridPoint.from(locationFix.position.point);
							GridPoint waypointLocation2 = waypoint.location;
							if (Math.abs(position2.gridX - waypointLocation2.gridX) < 8192
									&& Math.abs(position2.gridY - waypointLocation2.gridY) < 8192) {
								this.inZone = false;
								this.vibrate(this.shortPulse);
								this.currentIndex = i; // Passing through a waypoint
								++i;
								continue;
							}
						}
						
						if (!this.inZone) {
							this.vibrate(this.longPulse);
							this.inZone = true;
						}
						// currentIndex is not advanced while inside a zone
						++i;
						continue;
					}
				}
				
				++i;
			}
		}
	}
	
	@Override
	public final void onRouteChanged(RouteDefinition route) {
		if (route != null) {
			// A null route keeps the current stops and index.
			this.waypoints = VibrationAlerter.filterWaypoints(route.getSegmentItems());
			this.currentIndex = -1;
		}
	}
	
	@Override
	public final boolean isActive() {
		// Also true when filtering left an empty array.
		return this.waypoints != null;
	}
	
	private static PublicTransportStop[] filterWaypoints(PublicTransportStop[] waypoints) {
		if (waypoints == null) {
			return null;
		}
		
		List<PublicTransportStop> filteredList = new ArrayList<PublicTransportStop>();
		for (PublicTransportStop waypoint : waypoints) {
			// Order is preserved, so currentIndex refers to positions in this filtered array.
			if (waypoint.action == 1) {
				filteredList.add(waypoint);
			}
		}
		return filteredList.toArray(new PublicTransportStop[filteredList.size()]);
	}
}

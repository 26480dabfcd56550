/*
 * Declares the twelve navigator callbacks a UI component can receive: route and position changes,
 * lane guidance with speed, location fixes and invalid fixes, upcoming stops with route length,
 * waypoint stage and remaining distance. It also covers reset, pause, finish and resume of
 * navigation. NavigatorAdapter gives empty defaults for all of them.
 */
package com.welrira.ui.navigator;

import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.net.protocol.objects.LaneGuidance;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.ui.location.LocationFix;

public interface NavigatorListener {
	void onRouteChanged(int newEntryPointIndex, NetLocation newRouteToken);
	void onPositionOnRoute(LandmarkList path, int index, float maxJump);
	void onGuidanceUpdate(LaneGuidance laneGuidance, float speedKMH, boolean compoundLocation);
	void onLocationChanged(LocationFix fix);
	void onRoutesUpdated(RouteStop[] upcomingStops, float routeLengthKm);
	void onWaypointStateChanged(HandlingWaypointState stage);
	void onDistanceChanged(float distanceLeftKm);
	void onLocationInvalid(LocationFix fix);
	void onNavigationReset();	
	void onNavigationPaused();
	void onNavigationFinished();
	void onNavigationResumed();
}

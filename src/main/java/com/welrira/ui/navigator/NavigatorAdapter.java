/*
 * Supplies an empty body for every NavigatorListener callback, so a listener can extend it and
 * override only the events it handles. No method keeps state or returns a value, so any event not
 * overridden is ignored.
 */
package com.welrira.ui.navigator;

import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.net.protocol.objects.LaneGuidance;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.ui.location.LocationFix;

/**
 * Neither final nor abstract, so it can also be created directly as a listener that ignores all
 * navigator events.
 */
public class NavigatorAdapter implements NavigatorListener {
	@Override
	public void onRouteChanged(int newEntryPointIndex, NetLocation newRouteToken) {
	}

	@Override
	public void onPositionOnRoute(LandmarkList path, int index, float maxJump) {
	}

	@Override
	public void onGuidanceUpdate(LaneGuidance laneGuidance, float speedKMH, boolean compoundLocation) {
	}

	@Override
	public void onLocationChanged(LocationFix fix) {
	}

	@Override
	public void onRoutesUpdated(RouteStop[] upcomingStops, float routeLengthKm) {
	}

	@Override
	public void onWaypointStateChanged(HandlingWaypointState stage) {
	}

	@Override
	public void onDistanceChanged(float distanceLeftKm) {
	}

	@Override
	public void onLocationInvalid(LocationFix fix) {
	}

	@Override
	public void onNavigationReset() {
	}

	@Override
	public void onNavigationPaused() {
	}

	@Override
	public void onNavigationFinished() {
	}

	@Override
	public void onNavigationResumed() {
	}
}

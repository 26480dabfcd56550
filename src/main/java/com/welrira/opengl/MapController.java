/*
 * Only a contract: implementations hold all the state. updatePosition returns a float and project
 * returns a boolean; every other method returns nothing. findTappedWaypoints reports its result
 * through a MapPickListener callback, and project fills an array that the caller supplies.
 */
package com.welrira.opengl;

import android.graphics.Rect;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.WorkIndicator;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.mapview.renderer.CameraFocus;

import java.util.List;

/**
 * Operations for the map renderer, called on the GL thread: position and camera, zoom, tilt,
 * rotation, route and alternatives, markers, picking, theme and the work indicator.
 */
public interface MapController {
	void showLocation(GeoPoint location, float heading);

	float updatePosition(GeoPoint location, float heading, float speed, boolean navigating, int currentSegment);

	void setAccuracy(float accuracy);

	void setDestination(Waypoint waypoint);

	/**
	 * The one-argument overload gives no explicit marker choice.
	 */
	void setDestination(Waypoint waypoint, boolean showMarker);

	void setOrigin(Waypoint waypoint);

	void setFavorites(List<FavoriteLocation> favoriteLocations, FavoriteLocation selectedLocation);

	void setHighlightedLocation(FavoriteLocation location);

	void setWaypoints(List<FavoriteLocation> waypoints);

	void setRoute(RouteDefinition route, NavigationEvent event);

	void showAlternatives(NavigationEvent event);

	void selectRoute(NetLocation selectedProfile);

	void release();

	void setDarkTheme(boolean darkTheme);

	void setAlternativesVisible(boolean alternatives);

	void toggleOverlays();

	void findTappedWaypoints(float screenX, float screenY, MapPickListener callback);

	void setRouteOpacity(float opacity);

	void setRouteOpacityEnabled(boolean enabled);

	void setWorkIndicatorArea(Rect rect);

	void setWorkType(WorkIndicator.WorkType kind);

	void setCameraFocus(CameraFocus focus);

	void animateZoomTo(float zoom);

	void animateZoom(boolean zoomIn);

	void setCentered(boolean centered);

	/**
	 * Writes into the caller's sinkArray, so the caller owns and can reuse that array across
	 * calls.
	 */
	boolean project(float[] sinkArray, GeoPoint position);

	void setRotationEnabled(boolean enabled);

	void setTiltEnabled(boolean enabled);

	void resetView();
}

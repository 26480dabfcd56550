package com.welrira.services.map;

import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.TileIndex;
import com.welrira.datamodel.maps.compact.TileIndexView;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.WarningListHolder;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.mapview.MapOverlay;
import com.welrira.ui.navigator.HandlingWaypointState;

/**
 * The map manager as the map view and the navigation see it: the route and its alternatives, the
 * reroute decisions, the tiles to draw and the overlays.
 */
public interface MapHost {

	MapViewMode getViewMode();

	NavigationEvent getNavigationStatus();

	RouteData getRouteData();

	RouteDefinition getCurrentRoute();

	/**
	 * Asked when the position left the route by the given percentage; true when a new route was
	 * requested.
	 */
	boolean shouldReroute(double offroutePercent, LocationInfo locationInfo);

	void checkAutoReroute();

	boolean isRouteMode();

	TileIndex getMap();

	WarningListHolder getSourcePoint();

	WarningListHolder getDestinationPoint();

	Iterable<MapOverlay> getOverlays();

	void onHandlingWaypointState(HandlingWaypointState state);

	boolean hasRoute();

	void onLocationFix(LocationFix fix);

	TileRefreshFilter getDataModel();

	TileIndexView getTile(byte level);

	/**
	 * Asks for the tiles of the area at the level; returns the level to draw.
	 */
	byte requestTile(byte level, BoundingBox bounds);

	UiListener getUiListener();
}

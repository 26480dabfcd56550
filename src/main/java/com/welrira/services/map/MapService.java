package com.welrira.services.map;

import com.welrira.datamodel.maps.TileIndex;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.navigation.RoutePositionMatcher;
import com.welrira.services.navigation.SectionEntrySnapshot;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.navigator.HandlingWaypointState;
import com.welrira.ui.warnings.WarningPair;

import java.util.List;

/**
 * The map screen as the navigation and the location handling see it: where the position and its
 * accuracy are shown, whether the view follows the position, and the tiles it shows.
 */
public interface MapService extends MapView, MapUpdate {

	/**
	 * Clears what the navigation has shown on the map.
	 */
	void reset();

	void setWaypointState(HandlingWaypointState waypointState);

	/**
	 * True while the view follows the position.
	 */
	boolean isTrackingEnabled();

	/**
	 * Shows the accuracy circle, in metres, around the position of the given fix.
	 */
	void updateAccuracy(double accuracyMeters, LocationInfo locationInfo);

	boolean isNavigating();

	void updateLocation(LocationFix fix);

	TileIndex getTileIndex();

	/**
	 * Matchers of the section controls whose entry was recorded.
	 */
	List<RoutePositionMatcher> getSectionMatchers();

	/**
	 * The recorded entry into the section control of the given warning, or null.
	 */
	SectionEntrySnapshot getSectionEntry(long warningId);

	void recordSectionEntry(WarningPair warning, long timestamp, double distance);
}

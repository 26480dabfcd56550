package com.welrira.ui.activity.map;

import android.support.v4.app.FragmentActivity;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.navigation.RouteAlternativesInfo;
import com.welrira.ui.controller.PointsDetailsManager;

/**
 * The map screen as host of its overlay fragments: they move the map to places, pick points,
 * add waypoints and places, choose route alternatives and close the screen through it.
 */
public interface MapOverlayHost extends AlternativesMapController {

	FragmentActivity getHostActivity();

	void focusLocation(FavoriteLocation point);

	boolean tryFocusLocation(FavoriteLocation location);

	void resetSelection();

	void clearSelectedLocation();

	void setMapLocked(boolean enabled);

	boolean isMapBackgroundEnabled();

	void selectPoint(FavoriteLocation location);

	void addWaypoint(Integer selectedLocationIndex, FavoriteLocation location);

	void addPoi(FavoriteLocation point);

	void reportPoiMistake(FavoriteLocation point, PointsDetailsManager.PointsInfo pointsInfo);

	void onFavoriteSaved(boolean favorites);

	void onAlternativeChosen(NetLocation routeKey, RouteAlternativesInfo alternatives);

	void goBack();

	void closeScreen();

	void onFinishRequested();

	void onExitConfirmed(boolean confirmationResult);

	void onForceClose();
}

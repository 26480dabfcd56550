package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.mapview.renderer.CameraFocus;

import java.util.List;

/**
 * Operations for the map renderer: layers, favourite items, route state, camera, zoom, tilt,
 * rotation and display modes.
 */
public interface MapController {
	void setAnimated(boolean animated);

	void setLayerVisible(Waypoint layer, boolean visible);

	void removeLayer(Waypoint layer);

	void setLayer(Waypoint layer);

	void setScale(float scale);

	boolean unprojectPoint(float[] viewport, GeoPoint point);

	float computeDistance(GeoPoint point, float x, float y, boolean hint, int highlightType);

	void addItem(FavoriteLocation item);

	void clear();

	void setItems(List<FavoriteLocation> items);

	void panTo(float x, float y, GridPoint to);

	void setZoom(float zoom);

	void setRouteState(NavigationEvent event);

	void setCameraFocus(CameraFocus focus);

	void selectItems(List<FavoriteLocation> items, FavoriteLocation selected);

	void setRoute(RouteDefinition route, NavigationEvent event);

	void setCompassMode(boolean enabled);

	void reset();

	void setNightMode(boolean enabled);

	void setTilt(float tilt);

	void onUpdate(NetLocation location);

	void setEnabled(boolean enabled);

	void setRotation(GeoPoint center, float rotation);
}

package com.welrira.ui.navigator.tap;

import android.graphics.Point;
import android.graphics.Rect;

import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.opengl.Camera;
import com.welrira.opengl.picking.MapTapDispatcher;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteDefinition;

import java.util.Map;

/**
 * Taps on the map that may pick a route: the map presenter reports each tap, the renderer's label
 * layer dispatches it back with the label rects, and the listener selects the route tapped.
 */
public interface TapListener {
	void onRoutesChanged(RouteDefinition route, NavigationEvent event);

	void onTap(Point positionOnScreen);

	void setDispatcher(MapTapDispatcher dispatcher);

	void setCamera(Camera camera);

	void selectRoute(Point positionOnScreen, Map<NetLocation, Rect> mapLabelsBoundingRects);
}

/*
 * Holds the route-related points to show on the map and rebuilds the object cache from them when
 * rebuild is called after the fields change. With route points set, those points and the start
 * point are added as objects; otherwise each pending flag's location is drawn with the flag
 * drawable. A marked point and a waypoint are added on top in either case.
 */
package com.welrira.opengl;

import com.welrira.datamodel.aggregate.PlaceFactory;
import com.welrira.datamodel.aggregate.BasePlace;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.ui.IconResolver;

import java.util.ArrayList;
import java.util.List;

final class RouteMarkers extends ObjectCache {

    final List<FavoriteLocation> pendingFlags = new ArrayList<>();
    List<FavoriteLocation> routePoints;
    FavoriteLocation startPoint;
    Waypoint markedPoint;
    Waypoint waypoint;
    boolean routeVisible = true;

    RouteMarkers(IconResolver iconResolver) {
        super(iconResolver);
    }

    final void rebuild() {
        // Clears first, so each rebuild replaces the earlier markers instead of adding to them.
        clearAll();
        if (routePoints != null) {
            for (FavoriteLocation point : routePoints) {
                addObject(point);
            }
            if (startPoint != null) {
                addObject(startPoint);
            }
        } else {
            for (FavoriteLocation pendingFlag : pendingFlags) {
                Waypoint marker = pendingFlag.location;
                addPoint(marker, R.drawable.flag);
            }
        }
        if (markedPoint != null) {
            addPoint(markedPoint, R.drawable.marked_point);
        }
        if (waypoint != null) {
            addPoint(waypoint, R.drawable.waypoint);
        }
    }

    private void addPoint(Waypoint waypoint, int drawableId) {
        addRoute(new BasePlace(PlaceFactory.wrap(waypoint), drawableId));
    }

    /**
     * True whenever routePoints is set, even to an empty list.
     */
    final boolean hasRoute() {
        return routePoints != null;
    }
}

/*
 * Holds where a location falls on a route: the matched segment, distance, on-route flag, tags and
 * route, plus a match index where -1 means no match.
 */
package com.welrira.ui.location;

import com.welrira.datamodel.maps.LineItem;
import com.welrira.net.protocol.objects.LocationMatchList;
import com.welrira.services.navigation.RouteDefinition;

public class RoutePosition {
  public LineItem segment;
  public double distance;
  public int index = -1;
  public boolean onRoute;
  public String tags[];
  public RouteDefinition route;

  public final boolean isValid() {
    return index != -1;
  }

  public final LocationMatchList.LocationMatch getRouteInfo() {
    if (route != null) {
      // The index is used unchecked, so callers should test isValid first; -1 is not a valid list
      // position.
      return route.routeData.matches.get(index);
    }
    else {
      return null;
    }
  }
}

/*
 * Holds the next pair of consecutive route waypoints for WaypointSwitchBinder, starting at the
 * response's limit index (1 by default), and notifies only when a pair exists.
 */
package com.welrira.ui.model;

import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.utils.ArrayCollection;

public final class WaypointSwitchModel extends ObservableModel {
   Waypoint fromWaypoint;
   Waypoint toWaypoint;

   public final void updateForRoute(RouteDefinition routeDefinition) {
      PointDeclaration points = routeDefinition.response;
      Integer pointIx = points.limit;
      boolean found = true;
      ArrayCollection waypoints = points.path;
      int maxIx = waypoints.elements.length - 1;
      // With 4 path elements and no limit, pos is 1 and nextPoint 2. A limit of 3 gives 3 and 3,
      // which is no pair. A 1- or 0-element path makes both indices equal as well.
      int pos = Math.min(pointIx != null?pointIx.intValue():1, maxIx);
      int nextPoint = Math.min(pos + 1, maxIx);
      if(pos != nextPoint) {
         this.fromWaypoint = (Waypoint)waypoints.elements[pos];
         this.toWaypoint = (Waypoint)waypoints.elements[nextPoint];
      } else {
         // With no pair, the previous waypoints are kept and listeners are not notified.
         found = false;
      }

      if(found) {
         this.notifyListeners();
      }

   }

   public final void reset() {
      this.fromWaypoint = null;
      this.toWaypoint = null;
      this.notifyListeners();
   }
}

/*
 * When a map update carries a primary route, each warning whose type is enabled is checked against
 * the current fix. The fix is projected onto every segment of the warning's geometry and the
 * smallest approximate distance kept. A warning closer than 0.05 that ProjectedPoint.isInView
 * accepts for the fix's position and direction is added to the manager's pending list.
 */
package com.welrira.ui.location.warnings;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.geometry.ProjectedPoint;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.services.map.MapUpdate;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.warnings.WarningPair;
import com.welrira.ui.location.LocationFix;
import com.welrira.utils.GeoUtils;

public final class RouteWarningChecker {
  final WarningManager manager;

  public RouteWarningChecker(WarningManager manager) {
    this.manager = manager;
  }

  public final void checkRoute(LocationFix state, MapUpdate chunk) {
    final RouteDefinition route = chunk.getRoute();
    if (route != null && route.isPrimary()) {

      // check warning locations against the new primary route
      for (WarningPair pending : chunk.getWarnings()) {
        final Warning warning = pending.getWarning();
        if (manager.isWarningTypeEnabled(warning.typeId)) {

          final GeoPoint position = state.position.point;
          final Iterable<GeoPoint> geometry = pending.getGeometry();
          // find minimum distance to the polyline defined by the geometry
          final double lat = position.getLatitude(), lon = position.getLongitude();
          // Reused buffer that projectOnSegment fills with the closest point, longitude in slot 0
          // and latitude in slot 1.
          double x[] = new double[2];
          {
            double minDist = Double.POSITIVE_INFINITY;
            GeoPoint previous = null; 
            // A geometry with fewer than two points leaves minDist infinite, so that warning is
            // never added.
            for (GeoPoint current : geometry) {
              if (previous != null) {
                final GeoPoint cur = current;
                final GeoPoint prev = previous;
                GeoUtils.projectOnSegment(x, lon, lat, prev.getLongitude(), prev.getLatitude(), cur.getLongitude(), cur.getLatitude());
                double dist = FPSphericalProjection.distanceApproximated(lat, lon, x[1], x[0]);
                minDist = Math.min(minDist, dist);
              }
              previous = current;
            }
            boolean hit = minDist < 0.05;
            if (hit) {
              hit = ProjectedPoint.isInView(state.position.point, state.position.direction, warning.location);
              if (hit) {
                manager.add(pending);
              }
            }
          }
        }
      }
    }
  }
}

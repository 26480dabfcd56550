/*
 * Snaps a location onto the current leg of a route. snap sets up the thread-local RangeVisitor
 * with the fix as anchor, an anchor distance of 300 and the leg's point index range. It lets the
 * route sampler's snapshot fill the visitor with nearby point indices and groups the sorted
 * indices into ranges. snapSegment projects each range into local metres around the fix, finds
 * each segment's closest point and adds a penalty when the segment heading differs from the
 * course. The range's lowest score becomes its candidate, and snap keeps the best one.
 */
package com.welrira.ui.location.snap;

import android.util.Pair;

import com.welrira.MathUtils;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.geometry.EarthDegrees;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.opengl.AngleMath;
import com.welrira.opengl.DistanceMath;
import com.welrira.opengl.GeometricalCalculationsUtils;
import com.welrira.opengl.ProjectionMath;
import com.welrira.opengl.RangeVisitor;
import com.welrira.services.navigation.RouteDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RouteSnapper implements RouteSnapStrategy {

  /**
   * The latitude scale is constant, while the longitude scale is recomputed per fix from its
   * latitude.
   */
  private static final double latitudeMeters = EarthDegrees.latitudeDegreeLength() * 1000;

  /**
   * One visitor per thread, so concurrent snaps never share its anchor, range or index set.
   */
  private final ThreadLocal<RangeVisitor> calculator = new ThreadLocal<RangeVisitor>() {

    @Override
    protected RangeVisitor initialValue() {
      return new RangeVisitor(new GeometricalCalculationsUtils(new DistanceMath(), new AngleMath(), new ProjectionMath()));
    }
  };

  @Override
  public SnapCandidate snap(RouteDefinition route, LocationInfo info) {

    // compute point course (if supported)
    final float azimuth = info.course != null ? (float) Math.toRadians(info.course) : Float.NaN;

    // point index range of the current leg of the route
    final int fromIndex = route.waypointIndices[route.nextWaypoint - 1];
    final int toIndex = Math.min(route.waypointIndices[route.nextWaypoint], route.routeData.pointCount());

    final RangeVisitor visitor = this.calculator.get();
    visitor.anchor = info.location;
    visitor.anchorDistance = 300;
    visitor.fromIndex = fromIndex;
    visitor.toIndex = toIndex;
    // The visitor is reused on this thread, so indices from the previous call must be cleared.
    visitor.indices.clear();

    // On the same thread this returns the same visitor configured above.
    route.sampler.snapshot.accept(this.calculator.get());
    final RangeVisitor sorter = this.calculator.get();
    final List< Integer > indices = new ArrayList< Integer >(sorter.indices);
    Collections.sort(indices);

    List<Pair< Integer, Integer >> sections = sorter.toRanges(indices);

    // No nearby points: the candidate has no route and zero confidence, and MAX_VALUE stands above
    // any real distance.
    if (sections.isEmpty()) {
      return new SnapCandidate(null, 0, 0, null, 0, false, Double.MAX_VALUE);
    }

    SnapCandidate candidate = null;
    for ( Pair<Integer, Integer> s : sections ) {
      SnapCandidate c = snapSegment(info.location, azimuth, route, s.first, s.second);
      // The first range is always taken. A later one replaces it only if it snapped with strictly
      // higher confidence, so on ties the earlier range stays.
      if (candidate == null || c.snapped && c.confidence > candidate.confidence) {
        candidate = c;
      }
    }

    return candidate;
  }

  private static SnapCandidate snapSegment(GeoPoint location, float azimuth, RouteDefinition route, int fromIndex, int toIndex) {
    final double refLatitude = location.getLatitude();
    final double refLongitude = location.getLongitude();
    final double longitudeMeters = EarthDegrees.longitudeDegreeLength(refLatitude) * 1000;
    final LandmarkList landmarks = route.routeData.landmarks;
    final GeoPoint start = landmarks.landmarks[fromIndex];
    // The fix is the origin; pdx and pdy are the current segment start in metres east and north of
    // it.
    double pdx = (start.getLongitude() - refLongitude) * longitudeMeters, pdy = (start.getLatitude() - refLatitude) * latitudeMeters;

    double maxDist = Double.POSITIVE_INFINITY;
    double minDist = Double.POSITIVE_INFINITY;

    double nearestLatitude = refLatitude;
    double nearestLongitude = refLongitude;
    double nearestCos = Double.NaN;
    float nearestAzimuth = azimuth;
    int nearestIndex = -1;

    double dx;
    double dy;
    double dist;
    double angle;
    // i is pre-incremented to read each segment end while fromIndex holds its start, so points
    // fromIndex through toIndex inclusive are visited.
    for (int i = fromIndex; i < toIndex;) {

      final GeoPoint end = landmarks.landmarks[++i];
      dx = (end.getLongitude() - refLongitude) * longitudeMeters;
      dy = (end.getLatitude() - refLatitude) * latitudeMeters;

      final double sx = dx - pdx; // vector p->t (segment)
      final double sy = dy - pdy;
      final boolean degenerate = sx == 0 && sy == 0;

      if (!degenerate) {
        // Projects the origin onto the segment: t is floored at 0 to clamp to the start, and h is
        // at least t to cap the ratio at 1. Example: start (-10,0), end (10,0) gives sx=20, t=200,
        // h=400, ratio 0.5, closest point (0,0).
        final double t = Math.max(-(pdx * sx + pdy * sy), 0); // t of anchor at segment
        final double h = Math.max(sx * sx + sy * sy, t);
        pdx += (sx * t) / h;
        pdy += (t * sy) / h;
      }

      // This distance is taken while pdx and pdy still hold the closest point, before they move on
      // to the segment end.
      dist = Math.hypot(pdx, pdy);
      angle = MathUtils.atan2(sx, sy);

      // minDist tracks the plain distance, with no heading penalty.
      minDist = Math.min(minDist, dist);

      double costheta = 1;
      if (!Float.isNaN(azimuth)) {
        // penalise segments whose direction differs from the course
        final double theta = azimuth - angle;
        costheta = Math.cos(theta);
        // Within 90 degrees of the course the penalty is |sin theta|, up to 50 at right angles.
        // Beyond that it is (3 - cos 2theta)/4, which is 1 just past 90 and 0.5 at 180, so a
        // reversed segment costs 25.
        double penalty = costheta < 0
                ? (3 - Math.cos(theta * 2)) / 4
                : Math.sin(theta);
        dist += 50 * Math.abs(penalty);
      }

      // With <=, a later segment with an equal score replaces an earlier one. nearestIndex keeps
      // the best segment's start index.
      if (dist <= maxDist) {
        nearestLatitude = refLatitude + pdy / latitudeMeters;
        nearestLongitude = refLongitude + pdx / longitudeMeters;
        nearestIndex = fromIndex;
        nearestAzimuth = (float) angle;
        nearestCos = costheta;
        maxDist = dist;
      }

      pdx = dx;
      pdy = dy;
      ++fromIndex;
    }

    // Example: a score of 15 gives 1 - 15/60 = 0.75; any score of 60 or more gives 0.
    float confidence = (float) MathUtils.clamp(MathUtils.lerp(1, 0, maxDist / 60), 0, 1);

    // too far from the route to snap
    boolean miss = maxDist > 60;
    // A cosine of -0.85 or below means the heading is about 148 degrees or more from the course.
    // nearestCos stays NaN without a course, so that case never counts as wrong direction.
    boolean wrongDirection = !Double.isNaN(nearestCos) && nearestCos <= -0.85f;

    GridPoint nearest = null;
    RouteDefinition matchedRoute = null;
    if (!miss) {
      nearest = new GridPoint(nearestLatitude, nearestLongitude);
      matchedRoute = route;
    }
    else {
      nearestAzimuth = 0;
      nearestIndex = 0;
    }

    // On a miss or a wrong-direction match, the fix's own course (NaN if absent) is reported
    // instead of the segment heading.
    if (miss || wrongDirection) {
      nearestAzimuth = azimuth;
    }

    return new SnapCandidate(nearest, confidence, nearestAzimuth, matchedRoute, nearestIndex, wrongDirection, minDist);
  }
}

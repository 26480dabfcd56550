package com.welrira.opengl;

import android.graphics.Point;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.opengl.api.SegmentMetric;
import com.welrira.opengl.haze.RouteTreeNode;
import com.welrira.opengl.haze.RouteTreeVisitor;

import java.util.List;

/**
 * camera and screenPoint must be set before visit. minDistance and nearest are not reset by
 * visit, so they carry over between calls.
 */
public final class NearestSegmentFinder implements RouteTreeVisitor {
  private final ProjectionMath projection;
  private final SegmentMetric metric;

  private GeoPoint position;

  public Camera camera;
  public Point screenPoint;
  public double minDistance = Double.MAX_VALUE;
  public double distance = Double.NaN;
  public GeoPoint nearest;

  public NearestSegmentFinder(ProjectionMath projection, SegmentMetric metric) {
    this.projection = projection;
    this.metric = metric;
  }

  @Override
  public final void visit(RouteTreeNode root) {
    position = camera.screenToGeo((float) screenPoint.x, (float) screenPoint.y);
    scan(root);
    Point screenPosition = new Point();
    // The distance is in pixels between screenPoint and the projected nearest point. It is NaN
    // when nothing was found or the point does not project.
    if (nearest == null || !camera.projectToPoint(nearest, screenPosition)) {
      distance = Double.NaN;
    } else {
      distance = Math.hypot(screenPosition.x - screenPoint.x, screenPosition.y - screenPoint.y);
    }
  }

  private void scan(RouteTreeNode node) {
    // Descends right in the loop and left by recursion. Upper bounds of boxes wholly on screen
    // tighten minDistance before lower bounds prune a child; a box partly off screen may hold
    // only points that are never taken, so its bound could prune the visible nearest.
    for (; node.getLeft() != null || node.getRight() != null; node = node.getRight()) {
      BoundingBox a = node.getLeft().getBounds();
      BoundingBox b = node.getRight().getBounds();

      double d = metric.upperBound(position, a);
      if (d < minDistance && isOnScreen(a))
        minDistance = d;
      d = metric.upperBound(position, b);
      if (d < minDistance && isOnScreen(b))
        minDistance = d;

      double da = metric.lowerBound(position, a);
      if (da <= minDistance)
        scan(node.getLeft());
      double db = metric.lowerBound(position, b);
      if (!(db <= minDistance))
        return;
    }
    final int begin = node.getStartIndex(), end = node.getEndIndex();
    final List<GridPoint> coords = node.getPoints();
    ServicePackage<GridPoint> segment = new ServicePackage<GridPoint>();
    // Segment i joins points i and i + 1, so coords must hold index end.
    for (int i = begin; i < end; ++i) {
      segment.first = coords.get(i);
      segment.second = coords.get(i + 1);

      GeoPoint pinpoint = metric.closestPoint(position, segment);

      double distance = projection.distance(position, pinpoint);
      Point q = new Point();
      // Only points that project onto the screen can become the nearest.
      if (camera.projectToPoint(pinpoint, q)) {
        if (distance < minDistance) {
          minDistance = distance;
          nearest = pinpoint;
        }
      }
    }
  }

  // The visible ground is convex, so a box whose four corners project lies wholly on screen.
  private boolean isOnScreen(BoundingBox box) {
    Point q = new Point();
    return camera.projectToPoint(new GridPoint(box.getMinLat(), box.getMinLon()), q)
        && camera.projectToPoint(new GridPoint(box.getMinLat(), box.getMaxLon()), q)
        && camera.projectToPoint(new GridPoint(box.getMaxLat(), box.getMinLon()), q)
        && camera.projectToPoint(new GridPoint(box.getMaxLat(), box.getMaxLon()), q);
  }
}

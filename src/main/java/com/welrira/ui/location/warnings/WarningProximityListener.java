/*
 * Reacts to route objects reported near the position. An enabled warning payload gets a
 * ProjectedPoint area, cached for up to 20 warnings with the oldest dropped first. It is added as
 * a pending pair when the fix lies inside that area and isInView accepts it. The state field must
 * be set before onPosition is called.
 */
package com.welrira.ui.location.warnings;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.AreaItem;
import com.welrira.datamodel.maps.FeatureSource;
import com.welrira.datamodel.maps.ItemVisitor;
import com.welrira.datamodel.maps.MapItem;
import com.welrira.datamodel.maps.RouteObjectSource;
import com.welrira.geometry.ProjectedPoint;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.ui.warnings.WarningPair;
import com.welrira.ui.location.LocationFix;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Listen for warnings in vicinity of our location and add them as pending if their sector is in view of the position.
 */
public final class WarningProximityListener implements ItemVisitor {

  /**
   * Insertion-ordered; each put that grows the map past 20 drops the oldest entry.
   */
  private final Map<Warning, ProjectedPoint> recentWarnings = new LinkedHashMap<Warning, ProjectedPoint>() {
    private static final long serialVersionUID = 1L;

    @Override
    protected boolean removeEldestEntry(Map.Entry<Warning, ProjectedPoint> eldest) {
      return size() > 20;
    }
  };

  private final WarningManager warningManager;
  public LocationFix state;

  public WarningProximityListener(WarningManager warningManager) {
    this.warningManager = warningManager;
  }

  @Override
  public void onPosition(final FeatureSource feature) {
    // Every feature passed here is cast to RouteObjectSource, so other sources would throw.
    final Warning warning = ((RouteObjectSource) feature).payload();
    if (warningManager.isWarningTypeEnabled(warning.typeId)) {
      ProjectedPoint arc = this.recentWarnings.get(warning);
      if (arc == null) {
        arc = new ProjectedPoint(warning.range, warning.radius, warning.location);
        this.recentWarnings.put(warning, arc);
      }

      final GeoPoint location = this.state.position.point;
      int severity = severity(location, arc);

      if (severity != 0) {
        if (ProjectedPoint.isInView(this.state.position.point, this.state.position.direction, warning.location)) {
          // isAhead reads the state field when it is called, not when the pair is made, so it
          // follows later fixes. getGeometry returns null for these pairs.
          warningManager.add(new WarningPair() {
            @Override
            public Warning getWarning() {
              return warning;
            }

            @Override
            public boolean isAhead() {
              final double rotation = FPSphericalProjection.getRotationAngle(WarningProximityListener.this.state.position.point, warning.location);
              // A positive cosine means the rotation angle is within 90 degrees either way.
              return Math.cos(rotation) > 0;
            }

            @Override
            public Iterable<GeoPoint> getGeometry() {
              return null;
            }
          });
        }
      }
    }
  }

  private int severity(GeoPoint locationItem, ProjectedPoint arc) {
    // Written as a negated comparison so a NaN radius also returns 0.
    if (!(arc.radius > 0))
      return 0;

    {
      final double px = (locationItem.getLongitude() - arc.center.getLongitude()) * arc.metersPerLonDegree;
      final double py = (locationItem.getLatitude() - arc.center.getLatitude()) * ProjectedPoint.METERS_PER_LAT_DEGREE;

      final double d = Math.hypot(px, py);
      // The fix must lie within radius metres of the centre; a NaN distance fails here.
      if (!(d <= arc.radius))
        return 0;

      /* Only point-object. */
      if (arc.sector == null)
        return 1;

      /* Sector. */
      {
        final short sectorStart = arc.sector.angle;
        // Start angles strictly between 180 and 360 count as reflex, which inverts the inside test
        // below.
        final boolean reflexAngle = 180 < sectorStart && sectorStart < 360;

        final double Ax = arc.startX - arc.normalX, Ay = arc.startY - arc.normalY;
        final double Bx = arc.endX - arc.normalX, By = arc.endY - arc.normalY;
        // P lies between A and B, seen from the normal point, when A to P and P to B turn the same
        // way as A to B.
        final int aSide = ProjectedPoint.crossSign(Ax, Ay, Bx, By);

        boolean regionBetween = false;
        // With mirror set, the point is tested again reflected through the centre, since c=1
        // negates both coordinates.
        for (int c = 0; c < (arc.sector.mirror ? 2 : 1); c++) {
          final double remapFactor = 1 - 2 * c;
          final double remappedX = remapFactor * px;
          final double remappedY = remapFactor * py;
          final double Px = remappedX - arc.normalX, Py = remappedY - arc.normalY;
          regionBetween = aSide == ProjectedPoint.crossSign(Ax, Ay, Px, Py)
                  && aSide == ProjectedPoint.crossSign(Px, Py, Bx, By);
          // A non-reflex sector matches when P is between A and B; a reflex one matches when it is
          // not.
          if (reflexAngle != regionBetween)
            return 1;
        }
      }
    }
    return 0;
  }

  /**
   * Plain map and area items carry no warning, so they are ignored.
   */
  @Override
  public void onMapItem(MapItem item) {}

  @Override
  public void onAreaItem(AreaItem item) {}
}

/*
 * Describes a range around a grid point: a radius and, when a WarningRange is given, two sector
 * edge vectors and a normal relative to the centre, all computed once in the constructor. equals
 * and hashCode use only centre, radius and sector. Static helpers give the turn sign of two
 * vectors and whether a target lies within a heading cone.
 */
package com.welrira.geometry;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.objects.WarningRange;

public final class ProjectedPoint
{
  public static final double METERS_PER_LAT_DEGREE = EarthDegrees.latitudeDegreeLength() * 1000.0D;
  public final GridPoint center;
  public final float radius;
  public final WarningRange sector;
  public double startX;
  public double startY;
  public double endX;
  public double endY;
  public double normalX;
  public double normalY;
  public final double metersPerLonDegree;
  
  public ProjectedPoint(WarningRange sector, float radius, GridPoint center)
  {
    this.radius = radius;
    this.sector = sector;
    this.center = center;
    this.metersPerLonDegree = (EarthDegrees.longitudeDegreeLength(center.getLatitude()) * 1000.0D);
    if (sector != null)
    {
      GeoPoint lookAt = sector.lookAt;
      // Both axes are converted to metres at the centre latitude so the angle is not skewed; a
      // centre due east of lookAt gives direction 0, and a 90-degree sector then spans -45 to 45
      // degrees.
      double dx = (center.getLongitude() - lookAt.getLongitude()) * this.metersPerLonDegree;
      double dy = (center.getLatitude() - lookAt.getLatitude()) * METERS_PER_LAT_DEGREE;
      double direction = Math.atan2(dy, dx);
      double halfAngle = Math.toRadians(sector.angle / 2.0D);
      double startAngle = direction - halfAngle;
      this.startX = (radius * Math.cos(startAngle));
      this.startY = (radius * Math.sin(startAngle));
      double endAngle = direction + halfAngle;
      this.endX = (radius * Math.cos(endAngle));
      this.endY = (radius * Math.sin(endAngle));
      float eccentricity = sector.eccentricity;
      // The normal points back toward lookAt, scaled by eccentricity; without a sector these
      // fields stay 0.
      this.normalX = (-Math.cos(direction) * eccentricity);
      this.normalY = (-Math.sin(direction) * eccentricity);
    }
  }
  
  public static int crossSign(double x1, double y1, double x2, double y2)
  {
    // In a y-up frame, gives 1 when (x2, y2) turns counterclockwise from (x1, y1), -1 when
    // clockwise and 0 when parallel; (1,0) and (0,1) give 1.
    return Integer.signum(Double.compare(x1 * y2 - y1 * x2, 0.0D));
  }
  
  @Override
  public final int hashCode()
  {
    int result = (this.center.hashCode() + 31) * 31 + Float.floatToIntBits(this.radius);
    return 31 * result + (this.sector == null ? 0 : this.sector.hashCode());
  }
  
  @Override
  public final boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (getClass() != other.getClass()) {
      return false;
    }
    ProjectedPoint point = (ProjectedPoint)other;
    if (!this.center.equals(point.center)) {
      return false;
    }
    if (Float.floatToIntBits(this.radius) != Float.floatToIntBits(point.radius)) {
      return false;
    }
    if (this.sector == null)
    {
      if (point.sector != null) {
        return false;
      }
    }
    else if (!this.sector.equals(point.sector)) {
      return false;
    }
    return true;
  }
  
  public static boolean isInView(GeoPoint position, float heading, GridPoint target)
  {
    if (Float.isNaN(heading)) {
      return true;
    }
    double angle = FPSphericalProjection.getRotationAngle(position, target);
    // The sum equals cos(angle - heading), so the target counts as in view within 60 degrees
    // either side of the heading; Math.cos takes both values as radians.
    return Math.cos(angle) * Math.cos(heading) + Math.sin(angle) * Math.sin(heading) > 0.5D;
  }
}

/*
 * Helpers over GeoPoint and BoundingBox that build every result as a GridPoint: interpolation
 * between two points, an inclusive box test and a box centre. Latitude and longitude are handled
 * independently as plain numbers.
 */
package com.welrira.geometry;

import com.welrira.MathUtils;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;

public final class GeoUtils
{
  private static GeoPoint pointOf(double latitude, double longitude)
  {
    return new GridPoint(latitude, longitude);
  }
  
  public static GeoPoint interpolate(GeoPoint from, GeoPoint to, double fraction)
  {
    return pointOf(MathUtils.lerp(from.getLatitude(), to.getLatitude(), fraction), MathUtils.lerp(from.getLongitude(), to.getLongitude(), fraction));
  }
  
  public static boolean contains(BoundingBox box, GeoPoint point)
  {
    double latitude = point.getLatitude();
    // Bounds are inclusive and longitude is read only after latitude passes; a box whose minimum
    // longitude exceeds its maximum contains no point.
    if ((box.getMinLatitude() <= latitude) && (latitude <= box.getMaxLatitude()))
    {
      double longitude = point.getLongitude();
      return (box.getMinLongitude() <= longitude) && (longitude <= box.getMaxLongitude());
    }
    return false;
  }
  
  public static GeoPoint centerOf(BoundingBox box)
  {
    return pointOf(MathUtils.lerp(box.getMinLatitude(), box.getMaxLatitude(), 0.5D), MathUtils.lerp(box.getMinLongitude(), box.getMaxLongitude(), 0.5D));
  }
}

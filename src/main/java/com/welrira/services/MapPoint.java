/*
 * Copies a ZoomLevel's coordinates and colors into final fields once, at construction, and orders
 * points by x then y so they can be sorted.
 */
package com.welrira.services;

import com.welrira.datamodel.maps.compact.SimpleColorScheme;
import com.welrira.datamodel.maps.compact.ZoomLevel;

public final class MapPoint implements Comparable {
   public final float coordX;
   public final float coordY;
   public final ZoomLevel point;
   public final SimpleColorScheme colors;

   public MapPoint(ZoomLevel point) {
      this.point = point;
      this.coordX = point.coordX;
      this.coordY = point.coordY;
      this.colors = point.colors;
   }

   public final boolean isUndefined() {
      // Both coordinates must be NaN; a point with only one NaN coordinate counts as defined.
      return Float.isNaN(this.coordX) && Float.isNaN(this.coordY);
   }

   @Override
   public final int compareTo(Object other) {
      MapPoint that = (MapPoint)other;
      // Float.compare also treats -0.0 as less than 0.0.
      int result = Float.compare(this.coordX, that.coordX);
      if (result == 0) {
         result = Float.compare(this.coordY, that.coordY);
      }

      return result;
   }
}

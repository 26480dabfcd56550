/*
 * Maps waypoints and travel modes to drawable ids for map markers and lists the marker symbols to
 * load. A waypoint whose location is a PlaceDescriptor gets place; otherwise its building decides:
 * no building gives coordinates, a building that AddressUtils treats as an address gives address,
 * any other building gives city.
 */
package com.welrira.ui.controller;

import com.welrira.datamodel.MapObject;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.ui.IconResolver;
import com.welrira.ui.IconSpec;
import com.welrira.util.AddressUtils;

import java.util.ArrayList;
import java.util.List;

public final class MarkerIconProvider implements IconResolver {
   @Override
   public final int iconCodeOf(Waypoint waypoint) {
      int icon;
      if(waypoint.location instanceof PlaceDescriptor) {
         icon = R.drawable.place;
      } else {
         MapObject building = waypoint.getBuilding();
         if(building == null) {
            icon = R.drawable.coordinates;
         } else if(AddressUtils.isAddress(building)) {
            icon = R.drawable.address;
         } else {
            icon = R.drawable.city;
         }
      }

      return icon;
   }

   @Override
   public final IconSpec[] getSymbols() {
      // The raw list gathers the symbols from IconSpec.of and then appends point_highlight with
      // 0.5F as the last entry, before the list is copied to an array.
      List symbols = new ArrayList<>();
      symbols.addAll(IconSpec.of(R.drawable.flag, R.drawable.waypoint, R.drawable.marked_point, R.drawable.place, R.drawable.address, R.drawable.city, R.drawable.coordinates));
      symbols.add(new IconSpec(R.drawable.point_highlight, 0.5F));
      return (IconSpec[])symbols.toArray(new IconSpec[symbols.size()]);
   }

   @Override
   public final int resolveIconCode(int mode) {
      int icon;
      // Modes 2, 3 and 4 pick the walk, bus and bike pointers; any other value, including 0 and 1,
      // gets the generic location pointer.
      switch(mode) {
      case 2:
         icon = R.drawable.location_pointer_walk;
         break;
      case 3:
         icon = R.drawable.location_pointer_bus;
         break;
      case 4:
         icon = R.drawable.location_pointer_bike;
         break;
      default:
         icon = R.drawable.location;
      }

      return icon;
   }
}

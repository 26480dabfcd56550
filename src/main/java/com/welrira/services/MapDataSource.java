/*
 * Contract for reading map data keyed by single bytes, with one byte lookup limited to a
 * BoundingBox and accessors for filter and warning state.
 */
package com.welrira.services;

import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.TileIndexView;
import com.welrira.net.protocol.objects.WarningListHolder;

public interface MapDataSource {
   byte getValue(byte key, BoundingBox box);

   TileRefreshFilter getMap();

   TileIndexView getEntry(byte key);

   WarningListHolder getStatus();

   WarningListHolder getVersion();
}

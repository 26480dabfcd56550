/*
 * Answers map style lookups from a compact source set at runtime, and falls back to a built-in
 * default for any id that source lacks. Until setSourceData runs, the active data and the fallback
 * are the same default instance, so every lookup gets the default answer. Setting a store wraps it
 * once, makes it the active data and notifies listeners. The wrapped source also decides
 * hasRoadBorders and feeds getSortedPoints.
 */
package com.welrira.services;

import com.welrira.datamodel.aggregate.tiles.MapDataCache;
import com.welrira.datamodel.maps.compact.RoadCategory;
import com.welrira.datamodel.maps.compact.ColorScheme;
import com.welrira.datamodel.maps.compact.CompactMapEntry;
import com.welrira.datamodel.maps.compact.CompactSource;
import com.welrira.datamodel.maps.compact.DefaultStyle;
import com.welrira.datamodel.maps.compact.MapIndex;
import com.welrira.datamodel.maps.compact.ZoomLevel;
import com.welrira.services.core.CompactMapStore;
import com.welrira.ui.model.ObservableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CompactMapCache extends ObservableModel implements MapDataCache {
   private final MapIndex baseData = new DefaultStyle();
   /**
    * Volatile so that a swap in setSourceData is seen by lookups on other threads; each lookup
    * reads it once.
    */
   private volatile MapIndex activeData;
   private volatile CompactSource compactSource;

   public CompactMapCache() {
      this.activeData = this.baseData;
   }

   public final void setSourceData(CompactMapStore store) {
      this.compactSource = new CompactSource(store);
      this.activeData = this.compactSource;
      // Listeners are told only after both fields hold the new source.
      this.notifyListeners();
   }

   @Override
   public final ColorScheme getNodeById(int id) {
      ColorScheme result = this.activeData.getNodeById(id);
      // A null from the active data means the id is absent, so the default answers instead; a null
      // from the default is returned as is.
      return result != null?result:this.baseData.getNodeById(id);
   }

   @Override
   public final RoadCategory getWayById(int id) {
      RoadCategory result = this.activeData.getWayById(id);
      return result != null?result:this.baseData.getWayById(id);
   }

   @Override
   public final ColorScheme getNodeByIndex(int index) {
      ColorScheme result = this.activeData.getNodeByIndex(index);
      return result != null?result:this.baseData.getNodeByIndex(index);
   }

   @Override
   public final ColorScheme getRootNode() {
      ColorScheme result = this.activeData.getRootNode();
      return result != null?result:this.baseData.getRootNode();
   }

   @Override
   public final ZoomLevel getPointById(int id) {
      ZoomLevel result = this.activeData.getPointById(id);
      return result != null?result:this.baseData.getPointById(id);
   }

   @Override
   public final CompactMapEntry getSegmentById(int id) {
      CompactMapEntry result = this.activeData.getSegmentById(id);
      return result != null?result:this.baseData.getSegmentById(id);
   }

   @Override
   public final boolean hasRoadBorders() {
      return this.compactSource != null;
   }

   // Points with both coordinates undefined are skipped; the rest are sorted by x, then y.
   public final List<MapPoint> getSortedPoints() {
      if (this.compactSource != null) {
         // Read once into a local so the loop sees a single source even if setSourceData runs
         // meanwhile.
         CompactSource source = this.compactSource;
         List list = new ArrayList<>();
         int size = source.points.size();
         for (int i = 0; i < size; i++) {
            MapPoint point = new MapPoint(source.points.valueAt(i));
            if (!point.isUndefined()) {
               list.add(point);
            }
         }
         // Float.compare puts NaN after every number, so a kept point such as (NaN, 2) sorts after
         // all points with a finite x.
         Collections.sort(list);
         return list;
      }
      return Collections.emptyList();
   }
}

/*
 * Matches a location fix against route sections that were entered recently. First, for each
 * pending warning that has a section id and lies within 0.075 of the fix (in distanceApproximated
 * units), it records a section entry in the map service. Then every section matcher whose recorded
 * entry is no older than GatewayCache.CACHE_TIMEOUT_MS is asked to match the fix, and the non-null
 * results are sorted.
 */
package com.welrira.ui.location;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.logging.DebugLog;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.services.map.MapService;
import com.welrira.services.navigation.RoutePositionMatcher;
import com.welrira.services.navigation.SectionEntrySnapshot;
import com.welrira.ui.warnings.WarningPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class RouteSectionSnapper {
  private final MapService mapService;

  public RouteSectionSnapper(MapService mapService) {
    this.mapService = mapService;
  }

  /**
   * Results are ordered newest timestamp first; sections whose timestamps compare equal are all
   * kept.
   */
  final Collection<SnappedSection> snapSections(LocationFix state, Collection<WarningPair> pendingWarnings) {
    final List<SnappedSection> result = new ArrayList<>();

    // record section entries near the pending warnings
    recordNearbySections(state, pendingWarnings);

    // match the location against every section with a recent entry
    for (RoutePositionMatcher sector : this.mapService.getSectionMatchers()) {
      long key = sector.section.id;
      SectionEntrySnapshot snapshot = this.mapService.getSectionEntry(key);
      if (snapshot != null && System.currentTimeMillis() - snapshot.timestamp <= GatewayCache.CACHE_TIMEOUT_MS) {
        SnappedSection control = sector.matchLocation(state, snapshot);
        if (control != null) {
          result.add(control);
        }
      }
    }
    Collections.sort(result);
    return result;
  }

  private void recordNearbySections(LocationFix state, Collection<WarningPair> pendingWarnings) {
    for (WarningPair pending : pendingWarnings) {
      Warning remark = pending.getWarning();
      // A warning without a section id has no key to record an entry under, so it is skipped.
      if (remark.scAttributes.id == null)
        continue;
      final double distance = FPSphericalProjection.distanceApproximated(remark.location, state.position.point);
      if (distance < 0.075) {
        DebugLog.trace();
        // The entry is stamped with the fix's own real time, while snapSections checks its age
        // against System.currentTimeMillis.
        final long timestamp = state.position.locationInfo.realTime.getTime();

        mapService.recordSectionEntry(pending, timestamp, distance);
      }
    }
  }
}

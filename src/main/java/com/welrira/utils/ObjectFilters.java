package com.welrira.utils;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.objects.HistoryPayload;
import com.welrira.net.protocol.objects.HistoryRecord;
import com.welrira.net.protocol.objects.Waypoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Utility methods dedicated for applying various filters over network objects.
 */
public final class ObjectFilters {

    /**
     * Returns a new {@link HistoryPayload} object consisting of parts of
     * supplied {@link HistoryPayload} object sufficient to fulfill visible
     * requirements of History view.
     *
     * @param list original list
     * @return filtered list
     */
    public static HistoryPayload limitVisitHistory(HistoryPayload list) {
        // list.records and list.waypoints must be non-null. An empty records array yields a
        // payload with no locations and no records.
        List<HistoryRecord> records = Arrays.asList(list.records);
        Map<Waypoint, List<HistoryRecord>> locationsMap = new LinkedHashMap<Waypoint, List<HistoryRecord>>();

        // The cutoff is 90 days before the current wall-clock time. Records dated exactly at the
        // cutoff are kept.
        Date visitsLimit = new Date(new Date().getTime() - TimeUnit.DAYS.toMillis(90));

        List<HistoryRecord> limitedRecords = new ArrayList<HistoryRecord>();

        // filter out visits older than 90 days
        for (HistoryRecord record : records) {
            if (visitsLimit.compareTo(record.getDate()) <= 0) {
                limitedRecords.add(record);
            }
        }

        // order remaining records by date (descending)
        Collections.sort(limitedRecords, new Comparator<HistoryRecord>() {
            @Override
            public int compare(HistoryRecord first, HistoryRecord second) {
                // The arguments are swapped so the newest records come first. This order decides
                // which 150 records per location survive, and which locations come first in the
                // output.
                return second.getDate().compareTo(first.getDate());
            }
        });

        // group records by location, keeping up to 150 latest records per location
        for (HistoryRecord record : limitedRecords) {
            // record.waypointIndex must be a valid index into list.waypoints. Grouping relies on
            // Waypoint equality, and the LinkedHashMap keeps locations in order of their most
            // recent visit.
            Waypoint location = list.waypoints[record.waypointIndex];
            List<HistoryRecord> locationRecords = locationsMap.get(location);

            if (locationRecords == null) {
                locationRecords = new ArrayList<HistoryRecord>();
                locationsMap.put(location, locationRecords);
            }

            // Older records beyond the 150th for a location are dropped. The location itself stays
            // in the map.
            if (locationRecords.size() < 150) {
                locationRecords.add(record);
            }
        }

        // do the output of lists
        final int LOCATIONS_LIMIT = 100;
        List<Waypoint> filteredLocations = new ArrayList<Waypoint>();
        List<HistoryRecord> filteredRecords = new ArrayList<HistoryRecord>();

        int locationIndex = 0;

        for (Map.Entry<Waypoint, List<HistoryRecord>> entry : locationsMap.entrySet()) {
            // Only the 100 most recently visited locations are emitted. Records of the remaining
            // locations are dropped along with them.
            if (locationIndex >= LOCATIONS_LIMIT) {
                break;
            }

            Waypoint location = entry.getKey();
            List<HistoryRecord> locationRecords = entry.getValue();

            filteredLocations.add(location);

            for (HistoryRecord filteredRecord : locationRecords) {
                // Records are rebuilt because their index must point into the new, shorter
                // locations array. For example, a location at input index 7 that is emitted third
                // gets index 2.
                filteredRecords.add(new HistoryRecord(filteredRecord.location, locationIndex, filteredRecord.getDate()));
            }

            locationIndex++;
        }

        return new HistoryPayload(filteredLocations.toArray(new Waypoint[0]), filteredRecords.toArray(new HistoryRecord[0]));
    }

    /**
     * Removes all but the first 100 occurences of {@linkplain FavoriteLocation}s with <code>null</code> labels.
     *
     * @param list FavoriteLocationList
     * @return filtered list
     */
    public static FavoriteLocationList removeExcessNulls(FavoriteLocationList list) {
        final List<FavoriteLocation> filteredLocation = new ArrayList<FavoriteLocation>();

        int nulls = 0;
        for (FavoriteLocation location : list) {
            if (location.label == null) {
                // The post-increment keeps null-labelled entries while the count is 0 to 99, so
                // the first 100 stay. Every later one is skipped. Non-null labels are always kept,
                // in their original order.
                if (nulls++ >= 100) {
                    continue;
                }
            }

            filteredLocation.add(location);
        }

        return new FavoriteLocationList(filteredLocation.toArray(new FavoriteLocation[0]));
    }

    /**
     * Returns true if the collection has more than 100 occurences of {@linkplain FavoriteLocation}s with <code>null</code> labels, otherwise false.
     *
     * @param list FavoriteLocationList to check
     * @return whether the list has more than 100 <code>null</code> labels
     */
    public static boolean hasExcessNulls(FavoriteLocationList list) {
        int nulls = 0;
        for (FavoriteLocation location : list) {
            if (location.label == null) {
                // The pre-increment returns true exactly when a 101st null label is seen. That is
                // the first entry removeExcessNulls would drop.
                if (++nulls > 100) {
                    return true;
                }
            }
        }

        return false;
    }
}

/*
 * Fills the favorites and route history stores with generated test data. It builds 250 favorites
 * whose locations do not intersect one another and replaces all stored favorites with them under a
 * new revision digest. It then builds 100 waypoints and 100 record groups, combines the groups
 * with buildRecords, and loads the result as route history under its own new digest. Each digest
 * takes its store's current revision plus one, together with the sha1 that
 * RevisionDigest.fromHolder computes for the new content.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.welrira.model.FavoritesService;
import com.welrira.model.stats.RouteHistoryManager;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.objects.HistoryPayload;
import com.welrira.net.protocol.objects.HistoryRecord;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.context.ContextService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class GenerateTestDataListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;
    private final ContextService contextService;

    GenerateTestDataListener(SettingsDebugActivity activity, ContextService contextService) {
        this.activity = activity;
        this.contextService = contextService;
    }

    @Override
    public final void onClick(View v) {
        FavoritesService favoritesManager = contextService.serviceHost.coreServices.favorites;
        RouteHistoryManager routeHistoryManager = contextService.serviceHost.coreServices.routeHistory;
        // The array size and the loop bound are both 250 and must change together.
        FavoriteLocation[] list = new FavoriteLocation[250];
        // Because & does not short-circuit, this counter is decremented on every draw, retries
        // included. The first 100 candidates drawn get a null name; later ones get favoritePoint_
        // plus the slot index, for example favoritePoint_120.
        int nrOfNamedFavorites = 100;
        for (int i = 0; i < 250; i++) {
            FavoriteLocation favoriteLocation = null;
            // Draw new points until the favorite overlaps none of the ones generated so far
            for (boolean isIntersect = false; !isIntersect; ) {
                if (nrOfNamedFavorites > 0& (nrOfNamedFavorites-- > 0)) {
                    favoriteLocation = new FavoriteLocation(null, SettingsDebugActivity.createPoint());
                } else {
                    favoriteLocation = new FavoriteLocation("favoritePoint_" + i, SettingsDebugActivity.createPoint());
                }
                // The candidate is first assumed to be accepted, then rejected if its location
                // intersects any earlier slot's location, meaning intersect returns non-null. Only
                // slots 0 to i-1 are filled at this point.
                isIntersect = true;
                for (int j = 0; j < i; j++) {
                    if (favoriteLocation.location.intersect(list[j].location) != null) {
                        isIntersect = false;
                    }
                }
            }
            list[i] = favoriteLocation;
        }
        FavoriteLocationList favoritesObject = new FavoriteLocationList(list);
        Integer revision = 0;
        // A missing digest or revision counts as revision 0, so the new digest gets revision 1; a
        // stored revision of 7 gives 8.
        if (favoritesManager.digestStore.getDigest() != null && favoritesManager.digestStore.getDigest().revision != null) {
            revision = favoritesManager.digestStore.getDigest().revision;
        }
        RevisionDigest revisionDigest = new RevisionDigest(null, ++revision, RevisionDigest.fromHolder(favoritesObject).sha1);
        favoritesManager.replaceAllWithHash(favoritesObject, revisionDigest);

        Date currentDate = new Date();
        List<Waypoint> pointList = new ArrayList<Waypoint>();
        List<List<HistoryRecord>> recordList = new ArrayList<List<HistoryRecord>>();
        for (int i = 0; i < 100; i++) {
            pointList.add(SettingsDebugActivity.createPoint());
            recordList.add(SettingsDebugActivity.createRecord(i, currentDate));
        }
        List<HistoryRecord> routeHistoryList = SettingsDebugActivity.buildRecords(recordList);
        HistoryPayload routeHistoryList2 =
            new HistoryPayload((Waypoint[]) pointList.toArray(new Waypoint[0]),
                (HistoryRecord[]) routeHistoryList.toArray(new HistoryRecord[0]));
        // Same revision rule as for favorites, read from the route history store's own digest.
        Integer packetNo = 0;
        if (routeHistoryManager.digestStore.getDigest() != null && routeHistoryManager.digestStore.getDigest().revision != null) {
            packetNo = routeHistoryManager.digestStore.getDigest().revision;
        }
        RevisionDigest digest2 = new RevisionDigest(null, ++packetNo, RevisionDigest.fromHolder(routeHistoryList2).sha1);
        routeHistoryManager.loadHistoryWithHash(routeHistoryList2, digest2);
    }
}

/*
 * Opens the car parks around a center as a search list at the PARKING fragment level, querying
 * from that center with no preselected row. While the activity has no map controller, it stores
 * the same request in pendingSearchRequest, which onServiceBound replays once.
 */
package com.welrira.ui.activity.map;

import android.view.View;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.NearbyCarParks;
import com.welrira.utils.freesearch.QueryBuilder;
import com.welrira.utils.freesearch.QueryParams;

import java.util.Collections;
import java.util.List;

public final class NearbyCarParksClickListener implements View.OnClickListener {

    final MapViewActivity mapActivity;
    final NearbyCarParks carParks;

    public NearbyCarParksClickListener(MapViewActivity mapActivity, NearbyCarParks carParks) {
        this.mapActivity = mapActivity;
        this.carParks = carParks;
    }

    @Override
    public final void onClick(View view) {
        final FavoriteLocation where = this.carParks.center;
        // The controller exists only between onServiceBound and onPause, so it serves as the alive
        // test; an old pending request is dropped so it cannot replay later.
        if (this.mapActivity.mapController != null) { // activity is alive
            mapActivity.pendingSearchRequest = null;

            QueryBuilder builder = new QueryBuilder();
            builder.source = where;
            QueryParams params = builder.build();
            List list = Collections.unmodifiableList(carParks.items);
            mapActivity.showSearchFragment(
                    params,
                    new MapSearchResults(list),
                    where, -1,
                    "PARKING"
            );
            return;
        }
        QueryBuilder builder = new QueryBuilder();
        builder.source = where;
        QueryParams params = builder.build();
        List list = Collections.unmodifiableList(carParks.items);
        MapSearchResults results = new MapSearchResults(list);
        mapActivity.pendingSearchRequest = new PendingMapSearchRequest(
                params,
                results,
                where, -1,
                "PARKING"
        );
    }

}

package com.welrira.ui.activity.map;

import android.os.Parcel;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.ui.utils.PointListItem;
import com.welrira.utils.freesearch.QueryParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The map screen keeps a search that is still pending (query, results, target) across its
 * recreation in a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingMapSearchRequestTest {

    private static FavoriteLocation place(String label, double lat, double lon) {
        return new FavoriteLocation(label, new Waypoint(new PointLocation(new GridPoint(lat, lon))));
    }

    private static PendingMapSearchRequest roundTrip(PendingMapSearchRequest request) {
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PendingMapSearchRequest copy = PendingMapSearchRequest.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void pendingSearchSurvivesTheParcelWithItsResultsAndTarget() {
        FavoriteLocation square = place("Castle Square", 52.2477, 21.0136);
        FavoriteLocation target = place("Home", 52.2297, 21.0122);
        MapSearchResults results = new MapSearchResults(new PointListItem("Castle Square", "Riverton", square, null, null, null,
                false, PointListItem.ItemType.DEFAULT));

        PendingMapSearchRequest copy = roundTrip(new PendingMapSearchRequest(new QueryParams("castle"), results, target, 7, "castle"));

        assertEquals(new QueryParams("castle"), copy.queryParams);
        assertEquals(1, copy.results.items.size());
        assertEquals(square, copy.results.getPoint(0));
        assertEquals(target, copy.target);
        assertEquals(7, copy.requestId);
        assertEquals("castle", copy.label);
    }

    @Test
    public void searchWithoutTargetKeepsANullTarget() {
        PendingMapSearchRequest copy = roundTrip(new PendingMapSearchRequest(new QueryParams("fuel"), MapSearchResults.empty(), null, 1, null));

        assertNull(copy.target);
        assertEquals(0, copy.results.items.size());
    }
}

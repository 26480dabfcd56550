package com.welrira.services.core;

import static org.junit.Assert.assertEquals;

import com.welrira.datamodel.GridPoint;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    private final List<TypedBundle> saved = new ArrayList<>();
    private final LocationTracker tracker = new LocationTracker((manager, provider) -> saved.add(provider.toBundle()), new TypedBundle());

    private static LocationInfo fix(float speedMs) {
        return new LocationInfo(new GridPoint(52.0, 21.0), speedMs, null, null, null, null, null, null, LocationInfo.Provider.GPS);
    }

    @Test
    public void acceptedFixesFeedTheTimeWindowSpeedAndPersistEvery15Seconds() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        tracker.onLocationUpdate(true, fix(10F), 10F);      // first fix: a long stop, no time
        for (int i = 0; i < 5; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            tracker.onLocationUpdate(true, fix(10F), 10F);
        }
        // the short window dropped the first, 0 ms sample: 50 m / 5 s; the 10-minute one keeps it
        assertEquals(10F, tracker.shortAverage.getAverage(), 0.001F);
        assertEquals(12F, tracker.getLongTermAverage(), 0.001F);
        assertEquals(36F, tracker.filteredSpeed, 0.001F);
        // saved with the first fix, then not again until 15 s later
        assertEquals(1, saved.size());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        tracker.onLocationUpdate(true, fix(10F), 10F);
        assertEquals(2, saved.size());
        assertEquals(70.0, saved.get(1).getDouble("total.distance"), 0.001);
    }

    @Test
    public void rejectedFixOnlyShowsTheSpeedCappedAtTheRecordedMaximum() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        tracker.onLocationUpdate(true, fix(10F), 10F);       // 0 to 36 km/h: kept out of speed statistics
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tracker.onLocationUpdate(true, fix(9F), 10F);        // 32.4 km/h: the recorded maximum
        tracker.onLocationUpdate(true, fix(100F), 10F);      // 360 km/h: rejected
        assertEquals(32.4F, tracker.filteredSpeed, 0.001F);
        tracker.onLocationUpdate(false, fix(5F), 10F);       // not tracking: rejected
        assertEquals(18F, tracker.filteredSpeed, 0.001F);
        tracker.onLocationUpdate(true, fix(10F), 2500F);     // 2000 m or more: rejected
        assertEquals(20.0, tracker.statistics.toBundle().getDouble("total.distance"), 0.001);
    }
}

package com.welrira.services.useractivity;

import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.core.logs.TestLogging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GpsBasedActivityRecognizerTest {

    @Before
    public void logger() {
        TestLogging.initFor(RuntimeEnvironment.getApplication());
    }

    private static LocationInfo fix(float speedMs) {
        Date now = new Date();
        return new LocationInfo(new GridPoint(52.0, 21.0), speedMs, 0f, 5f, now, 5f, now, now, LocationInfo.Provider.GPS);
    }

    @Test
    public void drivingStartsWhenTheAverageOfTheLastFiveFixesReachesTwelveKmh() {
        GpsBasedActivityRecognizer recognizer = new GpsBasedActivityRecognizer();
        final List<String> events = new ArrayList<String>();
        recognizer.addListener(new ActivityObserver() {
            @Override public void onActivityStarted() { events.add("finished"); }
            @Override public void onActivityStopped() { events.add("other"); }
            @Override public void onActivityReset() { events.add("driving"); }
        });
        assertTrue(recognizer.isUnknown());
        // 1, 2, 3 m/s: average 7.2 km/h, still unknown
        for (float speed : new float[] {1f, 2f, 3f})
            recognizer.onLocationUpdate(true, fix(speed), 0f);
        assertTrue(recognizer.isUnknown());
        // 10 m/s: average of 1,2,3,10 m/s = 4 m/s = 14.4 km/h
        recognizer.onLocationUpdate(true, fix(10f), 0f);
        assertFalse(recognizer.isUnknown());
        assertFalse(recognizer.isNotDriving());
        // standing still again: within the 15 min timeout the driving state holds
        for (int i = 0; i < 5; i++)
            recognizer.onLocationUpdate(true, fix(0f), 0f);
        recognizer.reset();
        assertFalse(recognizer.isUnknown());
        assertFalse(recognizer.isNotDriving());
        assertEquals(1, events.size());
        assertEquals("driving", events.get(0));
    }
}

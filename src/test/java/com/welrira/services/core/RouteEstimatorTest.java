package com.welrira.services.core;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.ListEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RouteEstimatorTest {

    @Test
    public void replyEntryGivesSecondsAndKilometresOrNothingWithoutThem() {
        TypedBundle entry = new TypedBundle();
        entry.put("length", 12345);
        entry.put("time", 900);
        RouteEstimator.Estimate estimate = RouteEstimator.fromEntry(new ListEntry(entry));
        assertEquals(900L, estimate.getTime());
        assertEquals(12.345f, estimate.getDistance().floatValue(), 1e-4f);

        entry = new TypedBundle();
        entry.put("time", 900);
        assertNull(RouteEstimator.fromEntry(new ListEntry(entry)));
        assertNull(RouteEstimator.fromEntry(null));
    }
}

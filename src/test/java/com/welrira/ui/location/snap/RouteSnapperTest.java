package com.welrira.ui.location.snap;

import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.navigator.GuidanceRulesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The snapping tolerance: a fix within 60 m of the current leg, heading along it, is placed on it;
 * a farther one, or one heading against the route, is not a position on the route.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSnapperTest {

    /** A fix east of the route line (21.0) by the given metres, at 52.0055, with a course. */
    private static LocationInfo east(double metres, float course) {
        double lon = 21.0 + metres / (1000 * 68.5);
        return new LocationInfo(new GridPoint(52.0055, lon), 14f, course, 5f, new Date(), 5f, new Date(), new Date(), LocationInfo.Provider.GPS);
    }

    @Test
    public void fixesWithin60MetresHeadingAlongTheLegAreSnappedOntoIt() {
        RouteDefinition route = GuidanceRulesTest.northRoute(20, 10);
        RouteSnapper snapper = new RouteSnapper();

        SnapCandidate near = snapper.snap(route, east(40, 0f));
        assertTrue(near.valid);
        assertEquals(5, near.segmentIndex);
        assertEquals(21.0, near.point.getLongitude(), 1e-5);
        assertEquals(52.0055, near.point.getLatitude(), 1e-5);
        assertEquals(40, near.distance, 1.5);

        SnapCandidate far = snapper.snap(route, east(70, 0f));
        assertFalse(far.snapped);
        assertNull(far.route);

        SnapCandidate against = snapper.snap(route, east(10, 180f));
        assertTrue(against.snapped);
        assertTrue(against.wrongDirection);
        assertFalse(against.valid);
    }
}

package com.welrira.model.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.ui.utils.PlannerWaypoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripPlanTest {

    private static final Waypoint A = new Waypoint(new PointLocation(new GridPoint(52.23, 21.01)));
    private static final Waypoint B = new Waypoint(new PointLocation(new GridPoint(50.06, 19.94)));
    private static final Waypoint C = new Waypoint(new PointLocation(new GridPoint(51.11, 17.03)));

    private static TripPlan plan(int index, Waypoint... path) {
        return new TripPlan(FavoriteLocation::new, null,
                new SectionEntryBuilder(new WaypointList(path), index).build());
    }

    /** A stop added after the destination and dragged between start and destination is requested in that order. */
    @Test
    public void addsAndOrdersWaypoints() {
        TripPlan plan = plan(0, A, B);
        plan.setWaypoint(2, new FavoriteLocation(C), true, PlannerModelListener.WaypointChangeType.WAYPOINT_ADDED_FROM_COORDINATES_DIALOG);
        plan.moveWaypoint(2, 1);

        assertEquals(3, plan.getDefinedCount());
        assertTrue(plan.hasDestination());
        PointDeclaration request = plan.createRequest(null).build();
        assertEquals(Arrays.asList(A, C, B), new ArrayList<>(request.path));
        assertEquals(1, request.index);
    }

    /** A slot with only typed text makes the plan ask for its point; empty slots are dropped by clean. */
    @Test
    public void typedTextAsksForPointAndEmptySlotsAreCleaned() {
        TripPlan plan = plan(0, A);
        plan.setWaypointQuery(1, "Gdansk");
        plan.getWaypoints().add(new PlannerWaypoint(null));
        final List<String> asked = new ArrayList<>();

        assertNull(plan.createRequest((hint, position) -> asked.add(hint + "@" + position)));
        assertEquals(Arrays.asList("Gdansk@1"), asked);

        plan.clean();
        assertEquals(2, plan.getWaypoints().size());
        assertEquals("Gdansk", plan.getWaypoints().get(1).query);
    }

    /** Waypoints the route passed stay locked through clear until they are unlocked. */
    @Test
    public void clearKeepsLockedWaypoints() {
        TripPlan plan = plan(1, A, B, C);
        assertEquals(1, plan.locked.size());

        plan.clear();
        assertEquals(A, plan.getWaypoints().get(0).location.location);
        assertEquals(1, plan.getDefinedCount());

        plan.unlockWaypoints(true, 0);
        assertTrue(plan.locked.isEmpty());
    }
}

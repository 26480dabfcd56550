package com.welrira.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlannerWaypointTest {

	private static FavoriteLocation place(double lat, double lon) {
		return new FavoriteLocation("P", new Waypoint(new PointLocation(new GridPoint(lat, lon))));
	}

	@Test
	public void sameLocationRepeatsButUnvalidatedStopsStayDistinct() {
		// Neighbours at one place are equal (the planner's duplicate check), other places are not.
		assertEquals(new PlannerWaypoint(place(52.2, 21.0)), new PlannerWaypoint(place(52.2, 21.0)));
		assertFalse(new PlannerWaypoint(place(52.2, 21.0)).equals(new PlannerWaypoint(place(50.0, 19.9))));

		// Typed-only stops each keep their own note.
		PlannerWaypoint first = new PlannerWaypoint(null);
		PlannerWaypoint second = new PlannerWaypoint(null);
		assertFalse(first.equals(second));
		Map<PlannerWaypoint, String> notes = new HashMap<>();
		notes.put(first, "a");
		notes.put(second, "b");
		assertEquals("a", notes.get(first));
		assertFalse(first.isValidated());
		assertNull(first.getName());

		// Once placed, it repeats its neighbour at that place.
		first.setLocation(place(52.2, 21.0));
		assertTrue(first.isValidated());
		assertEquals(new PlannerWaypoint(place(52.2, 21.0)), first);
	}
}

package com.welrira.model.stats;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.model.storage.JsonStreamReader;
import com.welrira.model.storage.RouteWriter;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.HistoryPayload;
import com.welrira.net.protocol.objects.Waypoint;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HistoryStoreTest {

    private static Waypoint point(double lat, double lon) {
        return new Waypoint(new PointLocation(new GridPoint(lat, lon)));
    }

    @Test
    public void storedHistoryComesBackWithSharedWaypointsAndItsRevision() throws IOException {
        HistoryStore store = new HistoryStore(new TypedBundle());
        store.addEntry(new GridPoint(52.0, 21.0), point(52.2, 21.0), new Date(1000L));
        store.addEntry(null, point(50.0, 19.9), new Date(2000L));
        store.addEntry(new GridPoint(52.1, 21.1), point(52.2, 21.0), new Date(3000L));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RouteWriter writer = new RouteWriter(out);
        writer.write(store.toBundle());
        writer.finish();
        HistoryStore read = new HistoryStore(new JsonStreamReader(new ByteArrayInputStream(out.toByteArray())).read());

        assertEquals(store.toBundle(), read.toBundle());
        HistoryPayload payload = read.toPayload();
        assertEquals(2, payload.waypoints.length);
        assertEquals(0, payload.records[2].waypointIndex);
        assertNull(payload.records[1].location);
        // an empty history starts at revision -1 and every local add bumps it
        assertEquals(Integer.valueOf(2), read.getHash().revision);
    }

    @Test
    public void withoutAStoredHashTheRevisionComesFromTheEntries() {
        HistoryStore filled = new HistoryStore(new TypedBundle());
        filled.addEntry(null, point(52.2, 21.0), new Date(1000L));
        TypedBundle entriesOnly = filled.toPayload().toBundle();

        assertEquals(Integer.valueOf(1), new HistoryStore(entriesOnly).getHash().revision);
        assertEquals(Integer.valueOf(-1), new HistoryStore(new TypedBundle()).getHash().revision);
    }
}

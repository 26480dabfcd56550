package com.welrira.net.protocol.objects;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.model.storage.StorageReader;
import com.welrira.model.storage.StorageWriter;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.messages.RouteRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RouteDataTest {

    @Test
    public void statusReplyCarriesTheNewRouteWithItsPointsAndStops() throws IOException {
        TypedBundle stop = new TypedBundle();
        stop.put("name", "Central");
        stop.put("type", (short) 3);
        stop.put("action", (short) 1);
        stop.put("location", GridPoint.fromCoords(1100, 50).pack());
        TypedBundle element = new TypedBundle();
        element.put("index", 1);
        element.put("pt.stop", stop);
        TypedBundle matches = new TypedBundle();
        matches.put("types", new byte[] { 2, 5 });
        TypedBundle route = new TypedBundle();
        route.put("route.token", new NetLocation(new RevisionDigest(new byte[] { 7 })));
        route.put("landmarks", new LandmarkList(new GeoPoint[] { GridPoint.fromCoords(1000, -1000), GridPoint.fromCoords(1100, 50) }));
        route.put("elements", new TypedBundle[] { element });
        route.put("matches", matches);

        RouteRequest reply = new RouteRequest();
        // written as the route store writes it, read back in the dict form the wire carries
        TypedBundle stored = new RouteData(route).toBundle();
        reply.getData().put("new.route", new StorageReader(new ByteArrayInputStream(new StorageWriter(stored).bytes), null).readDict());
        RouteData read = reply.getNewRoute();

        // packed with 5 low bits dropped: -1000 >> 5 = -32, so it comes back as -1024
        assertEquals(GridPoint.fromCoords(992, -1024), read.landmarks.getLandmark(0));
        assertEquals(GridPoint.fromCoords(1088, 32), read.landmarks.getLandmark(1));
        assertEquals(2, read.pointCount());
        assertEquals(5, read.matches.get(1).getType());
        assertEquals(new NetLocation(new RevisionDigest(new byte[] { 7 })), read.key);
        assertEquals(1, read.elements[0].index);
        assertTrue(read.elements[0].payload instanceof PublicTransportStop);
        assertEquals("Central", ((PublicTransportStop) read.elements[0].payload).name);
        assertEquals(GridPoint.fromCoords(1100, 50), ((PublicTransportStop) read.elements[0].payload).location);
        assertNull(read.startKey);
        assertNull(read.routeInfo);
    }

    @Test
    public void storedRouteKeepsItsLengthInKmTimeStreetsAndStoreName() {
        TypedBundle matches = new TypedBundle();
        matches.put("types", new byte[] { 0, 0, 0 });
        TypedBundle route = new TypedBundle();
        route.put("route.token", new NetLocation(new RevisionDigest(new byte[] { 10, -1 })));
        route.put("landmarks", new LandmarkList(new GeoPoint[] { GridPoint.fromCoords(0, 0), GridPoint.fromCoords(0, 100), GridPoint.fromCoords(0, 200) }));
        route.put("matches", matches);
        route.put("length", 12345);
        route.put("time", 900);
        route.put("street.names", new String[] { "Main Street", "Oak Road", "Oak Road" });

        // the route store writes toBundle and reads the definition back from it
        RouteData read = new RouteData(new RouteData(route).toBundle());

        assertEquals(12.345, read.getDistance(), 1e-9);
        assertEquals(Integer.valueOf(900), read.duration);
        assertEquals(2, read.getSegmentCount());
        assertEquals(0, read.routeIndex);
        assertNull(read.rank);
        assertEquals(new RouteData(route).getName(), read.getName());
        assertTrue(read.getName().contains("0AFF"));
        assertEquals("Main Street", read.pointDetails.get(0).getStreetName());
        assertEquals("Oak Road", read.pointDetails.get(2).getStreetName());
    }

    @Test
    public void routeWithoutLengthHasNoDistance() {
        TypedBundle matches = new TypedBundle();
        matches.put("types", new byte[] { 0, 0 });
        TypedBundle route = new TypedBundle();
        route.put("route.token", new NetLocation(new RevisionDigest(new byte[] { 4 })));
        route.put("landmarks", new LandmarkList(new GeoPoint[] { GridPoint.fromCoords(0, 0), GridPoint.fromCoords(0, 100) }));
        route.put("matches", matches);

        assertEquals(0.0, new RouteData(route).getDistance(), 0.0);
    }
}

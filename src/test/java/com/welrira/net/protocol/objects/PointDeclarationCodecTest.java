package com.welrira.net.protocol.objects;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.model.storage.StorageReader;
import com.welrira.model.storage.StorageWriter;
import com.welrira.model.storage.TypedBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PointDeclarationCodecTest {

    /** Writes the bundle in the binary dict form and reads it back, as the wire and storage do. */
    private static TypedBundle throughCodec(TypedBundle.BundleProvider provider) throws IOException {
        byte[] bytes = new StorageWriter(provider.toBundle()).bytes;
        return new StorageReader(new ByteArrayInputStream(bytes), null).readDict();
    }

    private static PointDeclaration declaration(StorableObject kind) {
        Waypoint start = new Waypoint(new PointLocation(new GridPoint(52.2297, 21.0122)));
        Waypoint place = new Waypoint(new PlaceDescriptor("Station", (short) 3, 77L, 12,
                new PointLocation(new GridPoint(50.0614, 19.9366)), new PlaceProviderData("osm", "n42")),
                new ServiceTime(15, new DateRange(new Date(1000L), new Date(5000L))));
        LocationInfo fix = new LocationInfo(new GridPoint(52.23, 21.01), 13.5f, 90f, 5f, new Date(42000L),
                4f, null, null, null);
        return new PointDeclaration(new WaypointList(new Waypoint[] { start, place }),
                new LocationInfoList(new LocationInfo[] { fix }), 5, 1, 2, kind, new Date(1234567L),
                Boolean.TRUE, null, 0.5f);
    }

    @Test
    public void savedRouteWithNestedDeclarationRoundTripsThroughTheCodec() throws IOException {
        PointDeclaration declaration = declaration(new RouteOptions(true, false, new RoadClassWeights(1f, 2f, 3f), true));
        RouteRequest saved = new RouteRequest(UUID.randomUUID(), "Work", declaration, true, 99L);
        DeclarationList list = new DeclarationList(new RouteRequest[] { saved });

        DeclarationList read = DeclarationList.fromStorage(throughCodec(list));

        assertEquals(1, read.size());
        RouteRequest copy = read.elements[0];
        assertEquals(saved, copy);
        assertEquals(declaration, copy.declaration);
        assertEquals(2, copy.declaration.path.size());
        assertEquals(Integer.valueOf(2), copy.declaration.getRank());
        assertEquals(new Date(1234567L), copy.declaration.timestamp);
        Waypoint place = copy.declaration.path.elements[1];
        assertEquals("Station", place.getPlace().name);
        assertEquals(new PlaceProviderData("osm", "n42"), place.getPlace().providerData);
        assertEquals(Integer.valueOf(15), place.serviceTime.stopTime);
        assertTrue(copy.declaration.kind instanceof RouteOptions);
    }

    @Test
    public void routeOptionsKindIsRebuiltByItsKey() throws IOException {
        PointDeclaration publicTransport = declaration(new PublicTransportSettings(true, true, false, "12", null, 2));

        PointDeclaration read = new PointDeclaration(throughCodec(publicTransport));

        assertTrue(read.kind instanceof PublicTransportSettings);
        assertTrue(((PublicTransportSettings) read.kind).isArrivalTime());
        assertEquals(publicTransport, read);
    }

    @Test
    public void optionalFieldsStayUnsetAndEmptyListsRoundTrip() throws IOException {
        PointDeclaration bare = new PointDeclaration(new WaypointList(new Waypoint[0]),
                new LocationInfoList(new LocationInfo[0]), null, 0, null, null, null, null, null, null);

        TypedBundle stored = throughCodec(bare);
        PointDeclaration read = new PointDeclaration(stored);

        assertEquals(bare, read);
        assertEquals(0, read.path.size());
        assertNull(read.limit);
        assertNull(read.kind);
        assertNull(read.timestamp);
        assertNull(read.along);
        // Only the lists and the index are written when nothing else is set.
        assertEquals(3, stored.size());

        // A declaration stored without locations reads back with an empty list, not null.
        TypedBundle withoutLocations = new TypedBundle();
        withoutLocations.put("path", new WaypointList(new Waypoint[0]));
        assertEquals(0, new PointDeclaration(withoutLocations).locations.size());
        assertEquals(0, DeclarationList.fromStorage(throughCodec(new DeclarationList())).size());
    }

    @Test
    public void storedObjectKeepsItsDigestAndToleratesMissingParts() throws IOException {
        StatisticsList stats = new StatisticsList(new SampleStatistics(1.5, 0.25, 8), new RevisionDigest(7L, 3, new byte[] { 1, 2 }));

        StatisticsList read = new StatisticsList(throughCodec(stats));

        assertEquals(new RevisionDigest(7L, 3, new byte[] { 1, 2 }), CompactObjectList.digest(read));
        assertEquals(new SampleStatistics(1.5, 0.25, 8), CompactObjectList.get(read));

        // Nothing stored yet: both helpers answer null instead of failing.
        assertNull(CompactObjectList.get(null));
        assertNull(CompactObjectList.digest(null));
        // A stored object without its data or digest keeps nulls for them.
        StatisticsList empty = new StatisticsList(new TypedBundle());
        assertNull(empty.entry);
        assertNull(empty.digest);


        assertEquals(0, new PlanCategoryData(new TypedBundle()).enabledIds.length);
    }
}

package com.welrira.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.net.protocol.messages.DetailsRequest;
import com.welrira.net.protocol.objects.CompactObjectList;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.ParkingSpotInfo;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.ServiceQuery;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Place reports, place details, waypoint parking and the trip planner's optimisation against the
 * stand-in server's place list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceJobsTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private StandInConnection connection;

    @Before
    public void setUp() throws Exception {
        connection = new StandInConnection(folder, 1);
        connection.logInAs(connection.accounts.get(0));
    }

    @After
    public void tearDown() throws Exception {
        connection.close();
    }

    private static PointLocation at(double lat, double lon) {
        return new PointLocation(new GridPoint(lat, lon));
    }

    private static ServiceQuery poi(String name, PointLocation coordinates) {
        return new ServiceQuery(name, 3, null, null, null, null, null, "Riverton", null, null, coordinates);
    }

    @Test
    public void poiReportsCountAndDetailsComeFromTheListedPlace() throws Exception {
        // PoiEditForm's new place: kept and counted as a report (10 points); one without a point is refused.
        assertNotNull(connection.run(ConditionalRequestJob.create(null, poi("Corner Cafe", at(52.23, 21.0)))));
        assertEquals(10L, connection.run(new CountedRequestJob(null, null, 0)).getTotalPoints());
        try {
            connection.run(ConditionalRequestJob.create(null, poi("Nowhere Cafe", null)));
            fail();
        } catch (RemoteServiceException e) {
            assertEquals(30, e.protocolError.getErrno());
        }

        PlaceDescriptor station = new PlaceDescriptor("Central Station", (short) 0, 1L, 1, at(52.2297, 21.0035), null);
        DetailsRequest details = connection.run(new PairRequestJob(station, null));
        assertTrue(((ParkingSpotInfo) CompactObjectList.get(details.getDetails())).htmlInfo.contains("Riverton"));
        // FileUriLoader sends the digest it holds: unchanged details are not sent again.
        assertNull(connection.run(new PairRequestJob(station, details.getDetails().digest)).getDetails());

        // Station Parking is some 200 m from the station; nothing is near the open fields.
        assertTrue(connection.run(new WaypointRequestJob(new Waypoint(at(52.2297, 21.0035)))).getMallParking().mallParking);
        assertFalse(connection.run(new WaypointRequestJob(new Waypoint(at(52.0, 20.0)))).getMallParking().mallParking);
    }

    @Test
    public void plannerOptimisationVisitsTheNearestNextFirst() throws Exception {
        Waypoint start = new Waypoint(at(52.0, 21.0));
        Waypoint far = new Waypoint(at(52.3, 21.0));
        Waypoint near = new Waypoint(at(52.1, 21.0));
        Waypoint end = new Waypoint(at(52.4, 21.0));
        PointDeclaration declaration = new PointDeclaration(new WaypointList(new Waypoint[] {start, far, near, end}),
                new LocationInfoList(new LocationInfo[0]), null, 0, null, null, null, null, null, null);

        WaypointList given = new WaypointList(connection.run(new SessionRequestJob(declaration)).getFirstItem().toBundle().getBundle("path"));
        assertEquals(far, given.elements[1]);
        WaypointList packed = new WaypointList(connection.run(new SessionRequestJob(declaration, true)).getFirstItem().toBundle().getBundle("path"));
        assertEquals(near, packed.elements[1]);
        assertEquals(far, packed.elements[2]);
        assertEquals(end, packed.elements[3]);
    }
}

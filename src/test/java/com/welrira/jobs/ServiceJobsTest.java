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
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.messages.AppUpdateRequest;
import com.welrira.net.protocol.messages.PackagesRequest;
import com.welrira.net.protocol.messages.PopupRequest;
import com.welrira.net.protocol.messages.PurchaseResponse;
import com.welrira.net.protocol.messages.RankingRequest;
import com.welrira.net.protocol.messages.RouteRequest;
import com.welrira.net.protocol.messages.ShareInfo;
import com.welrira.net.protocol.objects.AddressStructure;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.ParkingSpot;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WarningList;
import com.welrira.net.protocol.request.PurchaseRequest;
import com.welrira.net.protocol.request.StatusRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reverse geocoding and sharing, reports with the status poll and the statistics, the shop and the terms
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private StandInConnection connection;

    @Before
    public void setUp() throws Exception {
        connection = new StandInConnection(folder, 2);
        connection.logInAs(connection.accounts.get(0));
    }

    @After
    public void tearDown() throws Exception {
        connection.close();
    }

    private static LocationInfoList at(double... latLon) {
        LocationInfo[] list = new LocationInfo[latLon.length / 2];
        for (int i = 0; i < list.length; i++) {
            list[i] = new LocationInfo(new GridPoint(latLon[2 * i], latLon[2 * i + 1]), null, null, null, null, null, null, null, null);
        }
        return new LocationInfoList(list);
    }

    private RouteRequest poll(LocationInfoList locations) throws Exception {
        return connection.run(new RequestJob<>(new StatusRequest(locations, null, null, null, null, null, false, null, "UTC", null, null), RouteRequest.class));
    }

    @Test
    public void addressCarParksAndShareFromListedPlaces() throws Exception {
        // A few metres from Central Station (places.tsv).
        AddressStructure address = connection.run(new AddressLookupJob(new GridPoint(52.2299, 21.0037))).getAddress();
        assertEquals("Riverton", address.city);
        assertEquals("Central Station", address.street);
        assertNull(connection.run(new AddressLookupJob(new GridPoint(10.0, 10.0))).getAddress());

        // Car parks near Central Station: Station Parking (about 200 m) before Main Street Parking.
        ParkingSpot[] parkings = connection.run(new CarParksJob(new FavoriteLocation(new Waypoint(new PointLocation(new GridPoint(52.2297, 21.0035)))), null)).getParkings();
        assertEquals(2, parkings.length);
        assertEquals("Station Parking", parkings[0].name);
        assertTrue(parkings[0].distance < parkings[1].distance);

        ShareInfo share = connection.run(new SharePointJob(new FavoriteLocation("Meeting", new Waypoint(new PointLocation(new GridPoint(52.2299, 21.0037))))));
        assertEquals("Meeting", share.getSubject());
        assertTrue(share.getText(), share.getText().contains("from Central Station, Riverton") && share.getText().contains("geo:52.2299"));
    }

    @Test
    public void reportsWarnOthersNearbyAndCountInStats() throws Exception {
        String message = connection.run(new SendReportJob(5, at(52.2297, 21.0035), null, null, null, null, null, null)).getMessage();
        assertTrue(message, message.contains("stored"));
        // No one was warned yet: StatsDetailsActivity shows "no thanks received".
        assertNull(connection.run(new PagedIndexJob(1)).loadThanks());

        connection.logInAs(connection.accounts.get(1));
        // The second user drives about 2.4 km towards the report; it is within 10 km of the last fix.
        WarningList warnings = (WarningList) poll(at(52.2512, 21.0521, 52.2400, 21.0300)).getRouteWarnings().entry;
        assertEquals(1, warnings.size());
        assertEquals(5, warnings.elements[0].typeId);
        assertEquals(0, ((WarningList) poll(at(52.0, 20.0)).getRouteWarnings().entry).size());

        // The second user's track (about 2 km, then some 75 km to 52.0, 20.0) outscores one
        // report (10 points).
        RankingRequest ranking = connection.run(new RangeRequestJob(2, 0, 2, 2, null, null));
        assertEquals(1, ranking.getUserRank());
        assertEquals(2, ranking.getRankingPage().size());
        assertTrue(ranking.getUserPoints() > 70);
        connection.logInAs(connection.accounts.get(0));
        assertEquals(2, connection.run(new RangeRequestJob(2, 0, 2, 2, null, null)).getUserRank());
        assertEquals(10L, connection.run(new CountedRequestJob(null, null, 0)).getTotalPoints());
        // The warning the second user got is the reporter's thanks.
        assertEquals(1, connection.run(new PagedIndexJob(1)).loadThanks().length);
    }

    @Test
    public void codesRightsAndOperatorSignInGrantNothing() throws Exception {
        // ServicesRightsActivity asks no more after errno 5.
        try {
            connection.run(new IndexedRequestJob(2, null));
            fail();
        } catch (RemoteServiceException e) {
            assertEquals(5, e.protocolError.getErrno());
        }
        // A package's id as a service code leads to the payment screen (action 1); no code sets a variant.
        PopupRequest code = connection.run(new NamedRequestJob2("NAV.MONTH"));
        assertEquals(Integer.valueOf(1), code.getAction());
        assertNull(code.getVariant());
        assertNull(connection.run(new NamedRequestJob2("free-year")).getAction());
        assertNull(connection.run(new DefaultRequestJob()).getVariant());
        AppUpdateRequest sso = connection.run(new LocationRequestJob(null, "operator", null));
        assertFalse(sso.isSsoStatus());
        assertNotNull(sso.getServerMessage());
        // The try-or-buy prompt lists the offers of packages.tsv.
        assertTrue(connection.run(new EmptyRequestJob2()).getPrompt().htmlMessage.contains("Live traffic for a month: 4.99"));
        assertTrue(connection.run(new StringRequestJob("survey.1", "yes")).getMessage().endsWith("yes"));
    }

    @Test
    public void nothingIsBoughtOrGrantedAndTermsComeFromFiles() throws Exception {
        PackagesRequest packages = connection.run(new AvRequestJob());
        assertEquals(0, packages.getGrantedPackages().size());
        assertEquals(2, packages.getAvailablePackages().size());
        // The licence agreement is asked for until the user accepted it.
        assertTrue(packages.getEulaRequired());
        assertNotNull(connection.run(new AcknowledgeEulaJob()));
        assertFalse(connection.run(new AvRequestJob()).getEulaRequired());
        assertNull(connection.run(new RequestJob<>(new PurchaseRequest("[{\"productId\":\"nav.month\"}]", true), PurchaseResponse.class)).getPayload());
        TypedBundle offer = new TypedBundle();
        offer.put("id", "traffic.month");
        try {
            connection.run(new DeviceConnectionJob(new ServicePackage(offer), null));
            fail("operator billing must not connect a package");
        } catch (RemoteServiceException e) {
            assertTrue(e.protocolError.getLocMsg().contains("cannot be connected"));
        }

        assertTrue(connection.run(new SimpleRequestJob(null)).getText().startsWith("Licence agreement"));
        assertTrue(connection.run(new GetCTEULAJob(GetCTEULAJob.ResultType.GET)).getContent().startsWith("Traffic data agreement"));
        assertTrue(connection.run(new ObjectKeyRequestJob(null, null)).getText().startsWith("Privacy notice"));
    }
}

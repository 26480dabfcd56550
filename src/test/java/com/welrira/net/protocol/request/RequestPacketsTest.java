package com.welrira.net.protocol.request;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.model.storage.StorageReader;
import com.welrira.model.storage.StorageWriter;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.objects.ClientConnectionType;
import com.welrira.net.protocol.objects.DetectedActivityEntry;
import com.welrira.net.protocol.objects.DetectedActivityList;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each request family goes through a frame (type, then the named bundles in the binary dict form)
 * and is read back the way the server reads it: by the type code and the keys of the request class.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPacketsTest {

    private static final ClientConfig CONFIG = new ClientConfig("4.2", "77", "pl_PL", "mp3", "high", "brand", null,
            null, null, "std", null);

    private static BaseResponse throughFrame(BaseResponse packet) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(packet.type);
        data.writeInt(packet.bundles.size());
        for (int i = 0; i < packet.bundles.size(); i++) {
            data.writeUTF(packet.bundles.getName(i));
            data.write(new StorageWriter(packet.bundles.getBundle(i)).bytes);
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        BaseResponse read = new BaseResponse(in.readInt());
        StorageReader reader = new StorageReader(in, null);
        for (int n = in.readInt(); n > 0; n--) {
            read.bundles.add(in.readUTF(), reader.readDict());
        }
        assertEquals(-1, in.read());
        return read;
    }

    @Test
    public void sessionStartPacketsCarryCredentialsAndClient() throws IOException {
        // As AbstractRequestHandler builds it: the forced-registration flag is TRUE or null.
        TypedBundle auth = throughFrame(new LoginRequest("1234567890", "secret", CONFIG, null,
                ClientConnectionType.MOBILE)).getData();
        BaseResponse login = throughFrame(new LoginRequest("1234567890", "secret", CONFIG, Boolean.TRUE, null));
        assertEquals(0x10003, login.type);
        assertEquals("secret", auth.getString(LoginRequest.PASSWORD));
        assertEquals("1234567890", auth.getString(LoginRequest.LOGIN));
        assertEquals(CONFIG.toBundle(), auth.getBundle(LoginRequest.CLIENT_CONFIG));
        assertFalse(auth.contains(LoginRequest.FORCED_REGISTRATION));
        assertEquals("MOBILE", auth.getString(LoginRequest.CONNECTION_TYPE));
        assertEquals(Boolean.TRUE, login.getData().getBoolean(LoginRequest.FORCED_REGISTRATION));
        assertFalse(login.getData().contains(LoginRequest.CONNECTION_TYPE));

        // The account login names the certificate after the id it was sent with.
        AccountRegistrationRequest account = new AccountRegistrationRequest("1234567890", "87654321", CONFIG);
        assertEquals("1234567890", account.getName());
        assertEquals("87654321", throughFrame(account).getData().getString(AccountRegistrationRequest.PASSWORD));

        // An unreadable legacy file is passed as null and left out.
        BaseResponse legacy = throughFrame(new LegacyFilesRequest(new byte[] { 1, 2 }, null, null, new byte[0], null));
        assertEquals(0x10016, legacy.type);
        assertArrayEquals(new byte[] { 1, 2 }, legacy.getData().getByteArray(LegacyFilesRequest.RECENT_POINTS));
        assertArrayEquals(new byte[0], legacy.getData().getByteArray(LegacyFilesRequest.USAGE_STATS));
        assertFalse(legacy.getData().contains(LegacyFilesRequest.POINTS));
    }

    @Test
    public void syncSendsDigestsAloneUntilSectionsAreUploaded() throws IOException {
        // The purge form of SettingsManager: four empty digests and no data.
        RevisionDigest empty = new RevisionDigest(null, Integer.valueOf(-1), new byte[0]);
        BaseResponse purge = throughFrame(new SynchronizationRequest(empty, null, empty, null, empty, null, empty, null));
        assertEquals(0x10012, purge.type);
        assertEquals(4, purge.getData().size());
        assertEquals(empty, new RevisionDigest(purge.getData().getBundle(SynchronizationRequest.ROUTES_HASH)));

        RevisionDigest digest = new RevisionDigest(7L, 3, new byte[] { 9 });
        FavoriteLocationList favorites = new FavoriteLocationList(new FavoriteLocation[0]);
        SynchronizationRequest upload = new SynchronizationRequest(digest, favorites, empty, null, empty, null, empty,
                null);
        assertEquals(digest, upload.getFavoritesDigest());
        TypedBundle read = throughFrame(upload).getData();
        assertEquals(favorites, FavoriteLocationList.fromStorage(read.getBundle(SynchronizationRequest.FAVORITES)));
        assertFalse(read.contains(SynchronizationRequest.HISTORY));

        // Voices: the debug form sends no languages.
        TypedBundle voices = throughFrame(new ServerRequest(digest, empty, new String[] { "pl", "en" })).getData();
        assertArrayEquals(new String[] { "pl", "en" }, voices.getStringArray(ServerRequest.LANGUAGES));
        assertFalse(throughFrame(new ServerRequest(digest, empty)).getData().contains(ServerRequest.LANGUAGES));
    }

    @Test
    public void searchAndObjectQueriesSendPointsAsPackedGridPoints() throws IOException {
        GridPoint here = new GridPoint(52.2297, 21.0122);
        FreeSearchRequest search = new FreeSearchRequest("pizza", null, here, null, Boolean.TRUE);
        BaseResponse read = throughFrame(search);
        assertEquals(0x10009, read.type);
        assertEquals(here, GridPoint.fromPacked(read.getData().getLong(FreeSearchRequest.REFERENCE_LOCATION)));
        assertEquals("pizza", read.getData().getString(FreeSearchRequest.QUERY));
        assertFalse(read.getData().contains(FreeSearchRequest.PHRASE));
        assertTrue(search.isAlongTrip());
        assertEquals(here, search.getReferenceLocation());

        // WaypointRequestJob asks by the place when it has one, by the point otherwise.
        PlaceDescriptor place = new PlaceDescriptor("Station", (short) 3, 77L, 12, new PointLocation(here), null);
        TypedBundle byPlace = throughFrame(new ObjectRequest(place)).getData();
        assertEquals(place, new PlaceDescriptor(byPlace.getBundle(ObjectRequest.PLACE)));
        assertFalse(byPlace.contains(ObjectRequest.LOCATION));
        assertTrue(throughFrame(new ObjectRequest(new PointLocation(here))).getData().contains(ObjectRequest.LOCATION));

        TypedBundle owned = throughFrame(new OwnedDataQuery(null, here)).getData();
        assertEquals(here.pack(), owned.getLong(OwnedDataQuery.LOCATION).longValue());
        assertFalse(owned.contains(OwnedDataQuery.OWNER_ID));
    }

    @Test
    public void tileAndStatusPacketsReadBackAsSent() throws IOException {
        // DiskMapCache rebuilds a shorter request from these getters, so they must survive.
        MapTilesRequest tiles = new MapTilesRequest(new int[] { 5, 9 }, (byte) 3, null);
        assertFalse(tiles.isSimple());
        assertTrue(new MapTilesRequest(new int[] { 5 }, (byte) 3, true).isSimple());
        TypedBundle sent = throughFrame(tiles).getData();
        assertArrayEquals(new int[] { 5, 9 }, sent.getIntArray(MapTilesRequest.TILES));
        assertEquals(Byte.valueOf((byte) 3), sent.getByte(MapTilesRequest.LEVEL));
        assertFalse(sent.contains(MapTilesRequest.SIMPLE));

        LocationInfoList fixes = new LocationInfoList(new LocationInfo[] {
                new LocationInfo(new GridPoint(52.23, 21.01), 13.5f, 90f, 5f, new Date(42000L), 4f, null, null, null) });
        DetectedActivityList[] activity = { new DetectedActivityList(
                new DetectedActivityEntry[] { new DetectedActivityEntry(0, 80) }, new Date(41000L)) };
        NetLocation route = new NetLocation(new RevisionDigest(new byte[] { 4 }));
        BaseResponse status = throughFrame(new StatusRequest(fixes, route, new RevisionDigest(), new Timestamp(99L),
                17, null, true, new RevisionDigest(), null, activity, "NAV"));
        TypedBundle data = status.getData();
        assertEquals(0x10006, status.type);
        assertEquals(fixes, new LocationInfoList(data.getBundle(StatusRequest.LOCATIONS)));
        assertEquals(activity[0].toBundle(), data.getBundleArray(StatusRequest.USER_ACTIVITY)[0]);
        assertEquals(route.toBundle(), data.getBundle(StatusRequest.ROUTE_TOKEN));
        assertEquals(Integer.valueOf(17), data.getInteger(StatusRequest.SESSION_CODE));
        assertEquals(Boolean.TRUE, data.getBoolean(StatusRequest.REDIRECT_LOGS));
        assertFalse(data.contains(StatusRequest.NOTIFICATIONS));
        assertFalse(data.contains(StatusRequest.TIME_ZONE));
        assertNull(data.getString(StatusRequest.TIME_ZONE));
    }

    @Test
    public void everyRequestHasItsOwnTypeCode() {
        BaseResponse[] requests = {
                new AccountRegistrationRequest("1", "2", CONFIG), new ClientObjectsRequest(CONFIG), new ConfigQuery("c"),
                new ConsentsQuery(null), new CredentialsQuery("s", null), new CtEulaRequest(),
                new DetailsQueryRequest(null), new DeviceRegistrationRequest("a", CONFIG, 1L, false, false, true, ""),
                new EulaRequest(CONFIG), new FreeSearchRequest("q", null, null, null, null),
                new GcmRegistrationRequest("r"), new IndexQuery(1), new KeyQuery("k"),
                new LegacyFilesRequest(null, null, null, null, null), new LiveRoutesRequest(null, null, null),
                new LocationQuery(CONFIG, "s", "t"), new LoginRequest("l", "p", CONFIG, null, null),
                new MapTilesRequest(new int[0], (byte) 0, null),
                new MediaUpdateRequest(MediaUpdateRequest.MediaType.IMAGE, new RevisionDigest[0], 1, 1),
                new MessageTextQueryRequest("n", "q"), new MyCtAgreementRequest(true, 1L),
                new NicknameCheckQuery(CONFIG, "n", "p"), new ObjectNameRequest("n", CONFIG),
                new ObjectRequest((PlaceDescriptor) null), new ObjectTextRequest(CONFIG, "e"),
                new OwnedDataQuery(1L, new GridPoint(1, 1)), new PackagesListRequest(),
                new PersonalDataFormQueryRequest(), new PrivacyQueryRequest(CONFIG, "k"), new PromptQuery(),
                new ProtocolRequest(null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null),
                new PurchaseRequest("[]", false), new QueryNicknameRequest("n", null), new RankingQuery(0, 1, "l", "p"),
                new RewardQuery("k"), new RouteQuery(null), new ScopeQuery("s"), new SelectionQuery("v"),
                new ServerRequest(null, null), new ServiceAcceptanceRequest(true, "i", "n"),
                new ServiceConnectionQuery("s", null), new ServiceUrlRequest(CONFIG), new SessionQuery(null, false, false, 0),
                new SynchronizationRequest(null, null, null, null, null, null, null, null), new ThanksQuery(null),
                new TripsStatsQueryRequest("n", null, null), new UpdateCheckQuery(CONFIG), new UpdateProfileRequest(null),
                new UserProfileQuery("t", null), new VariantQuery((byte) 0),
        };
        Set<Integer> codes = new HashSet<Integer>();
        for (BaseResponse request : requests) {
            assertEquals(request.getClass().getSimpleName(), 0x10000, request.type & 0xFFFF0000);
            assertTrue(request.getClass().getSimpleName(), codes.add(request.type));
        }
    }
}

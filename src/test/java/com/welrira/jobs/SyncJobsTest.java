package com.welrira.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.net.protocol.messages.SyncStateRequest;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.FavoriteLocationOperation;
import com.welrira.net.protocol.objects.FavoriteLocationOperation.FavoriteLocationOperationType;
import com.welrira.net.protocol.objects.FeatureSettings;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.request.SynchronizationRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Favourite changes and the digest sync of settings, favourites, history and stored routes against
 * the stand-in server, as one user on two devices.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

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

    private static FavoriteLocation favorite(String label, double lat, double lon) {
        return new FavoriteLocation(label, new Waypoint(new PointLocation(new GridPoint(lat, lon))));
    }

    private static RevisionDigest digest(int revision) {
        return new RevisionDigest(null, revision, new byte[] {(byte) revision});
    }

    private SyncStateRequest sync(RevisionDigest favorites, RevisionDigest settingsDigest, FeatureSettings settings) throws Exception {
        return connection.run(new RequestJob<>(new SynchronizationRequest(favorites, null, null, null, null, null, settingsDigest, settings), SyncStateRequest.class));
    }

    @Test
    public void favouriteChangesReachAnotherDevice() throws Exception {
        FavoriteLocation home = favorite("Home", 52.23, 21.01);
        FavoriteLocation work = favorite("Work", 52.25, 21.05);
        RevisionDigest first = connection.run(new FavoriteLocationsJob(new FavoriteLocationOperation[] {
                new FavoriteLocationOperation(home, FavoriteLocationOperationType.ADD),
                new FavoriteLocationOperation(work, FavoriteLocationOperationType.ADD),
                new FavoriteLocationOperation(home, FavoriteLocationOperationType.REMOVE)})).getHash();
        assertEquals(Integer.valueOf(0), first.revision);
        RevisionDigest second = connection.run(new FavoriteLocationsJob(new FavoriteLocationOperation[] {
                new FavoriteLocationOperation(home, FavoriteLocationOperationType.ADD)})).getHash();
        assertEquals(Integer.valueOf(1), second.revision);

        // Another device, freshly purged (revision -1), gets the list and its digest.
        connection.logInAs(connection.accounts.get(0));
        SyncStateRequest state = sync(new RevisionDigest(null, -1, new byte[0]), null, null);
        assertEquals(second, state.getFavoritesHash());
        assertEquals(2, state.getFavoritesUpdated().size());
        assertEquals(work, state.getFavoritesUpdated().elements[0]);
        // Sections the server never had are left out.
        assertNull(state.getSettingsHash());
        assertEquals(2, connection.logIns.get());
    }

    @Test
    public void newerSettingsWinEitherWay() throws Exception {
        FeatureSettings mine = new FeatureSettings(true, false, true, "[]", false, false, false);
        // The upload is kept and its digest comes back.
        assertEquals(digest(3), sync(null, digest(3), mine).getSettingsHash());
        // A device with an older revision gets the kept digest and settings.
        SyncStateRequest older = sync(null, digest(1), null);
        assertEquals(digest(3), older.getSettingsHash());
        assertEquals(Boolean.TRUE, older.getSettingsUpdated().bluetoothAutostartEnabled);
        // An older upload does not replace them.
        SyncStateRequest stale = sync(null, digest(2), new FeatureSettings(false, false, false, "[]", false, false, false));
        assertEquals(Boolean.TRUE, stale.getSettingsUpdated().liveTripsEnabled);
        // Equal digests: nothing to send back.
        SyncStateRequest same = sync(null, digest(3), null);
        assertNull(same.getSettingsUpdated());
    }

    @Test
    public void synchronizationJobEndsAfterTheLogInSync() throws Exception {
        assertNull(connection.run(new SynchronizationJob()));
        assertEquals(1, connection.logIns.get());
    }
}

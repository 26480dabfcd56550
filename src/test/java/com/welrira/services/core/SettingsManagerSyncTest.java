package com.welrira.services.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.welrira.bluetooth.BluetoothAutostartSync;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.SyncStateRequest;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.LiveRoutesOptions;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.request.SynchronizationRequest;
import com.welrira.services.core.logs.TestLogging;
import com.welrira.services.remote.RemoteSession;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The two-round digest synchronisation of SettingsManager, and its stores' save and reload.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsManagerSyncTest {

    private final Map<ManagerBinding, TypedBundle> saved = new EnumMap<>(ManagerBinding.class);
    private Context context;

    /** Keeps each saved bundle in memory, as FileSettingsStorage keeps it in a file. */
    private final SettingsManager.StorageProvider memory = new SettingsManager.StorageProvider() {
        @Override
        public boolean saveStorage(Context context, ManagerBinding binding, TypedBundle.BundleProvider provider) {
            saved.put(binding, provider.toBundle());
            return true;
        }

        @Override
        public TypedBundle createStorage(Context context, ManagerBinding binding) {
            TypedBundle bundle = saved.get(binding);
            return bundle != null ? bundle : new TypedBundle();
        }
    };

    /** Answers each packet with the next prepared reply and keeps what was sent. */
    private static final class ScriptedSession implements RemoteSession {
        final List<SynchronizationRequest> sent = new ArrayList<>();
        final List<SyncStateRequest> replies = new ArrayList<>();

        @Override public void connect() { }

        @Override
        public BaseResponse send(BaseResponse packet) {
            sent.add((SynchronizationRequest) packet);
            return replies.remove(0);
        }

        @Override public void send(BaseResponse packet, LiveRoutesOptions options) { }

        @Override public void disconnect() { }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        context = app;
        TestLogging.initFor(app);
    }

    private SettingsManager newManager() {
        BluetoothAutostartSync devices = new BluetoothAutostartSync() {
            @Override public String normalizeJson(String jsonWithName) { return jsonWithName; }
            @Override public String mergeDevices(String json, String storedJson) { return json; }
        };
        return new SettingsManager(context, new String[] {"en"}, memory, new DefaultRegistry(context), new PersistentRegistry(context), devices);
    }

    private static FavoriteLocation favorite(String label, double lat, double lon) {
        return new FavoriteLocation(label, new Waypoint(new PointLocation(new GridPoint(lat, lon))));
    }

    /** A reply that reports the given digests for favourites, history, routes and settings. */
    private static SyncStateRequest digests(RevisionDigest favorites, RevisionDigest history, RevisionDigest routes, RevisionDigest settings) {
        SyncStateRequest reply = new SyncStateRequest();
        reply.getData().put(SynchronizationRequest.FAVORITES_HASH, favorites);
        reply.getData().put(SynchronizationRequest.HISTORY_HASH, history);
        reply.getData().put(SynchronizationRequest.ROUTES_HASH, routes);
        reply.getData().put(SynchronizationRequest.SETTINGS_HASH, settings);
        return reply;
    }

    private static void waitForSaves(SettingsManager manager) throws Exception {
        manager.executor.submit(() -> null).get();
    }

    @Test
    public void matchingDigestsEndAfterTheStatusRound() throws Exception {
        SettingsManager manager = newManager();
        ScriptedSession session = new ScriptedSession();
        RevisionDigest unset = new RevisionDigest(null, -1, new byte[0]);
        session.replies.add(digests(unset, unset, unset, unset));

        manager.synchronize(session, false);

        assertEquals(1, session.sent.size());
        assertNull(session.sent.get(0).getFavorites());
        assertNull(session.sent.get(0).getHistory());
    }

    @Test
    public void changedFavouritesAreUploadedThenReplacedByTheServersListAndSurviveReload() throws Exception {
        SettingsManager manager = newManager();
        manager.userLocations.addWithName(favorite(null, 52.0, 21.0), "Work");
        RevisionDigest local = manager.userLocations.store.getHash();
        RevisionDigest server = new RevisionDigest(null, 7, new byte[] {7});
        RevisionDigest unset = new RevisionDigest(null, -1, new byte[0]);

        ScriptedSession session = new ScriptedSession();
        session.replies.add(digests(server, unset, unset, unset));
        SyncStateRequest merged = digests(server, unset, unset, unset);
        merged.getData().put(SynchronizationRequest.FAVORITES, new FavoriteLocationList(new FavoriteLocation[] {favorite("Home", 50.0, 19.9)}));
        session.replies.add(merged);

        manager.synchronize(session, false);

        // The status round carries the local digest only; the second round uploads the list.
        assertEquals(2, session.sent.size());
        assertEquals(local, session.sent.get(0).getFavoritesDigest());
        assertNull(session.sent.get(0).getFavorites());
        assertEquals(1, session.sent.get(1).getFavorites().size());
        assertNull(session.sent.get(1).getHistory());

        assertEquals(server, manager.userLocations.store.getHash());
        assertEquals("Home", manager.userLocations.getNamed().get(0).label);
        assertEquals(1, manager.userLocations.getNamed().size());

        // A manager made anew reads what the first one saved.
        waitForSaves(manager);
        SettingsManager reloaded = newManager();
        assertEquals(server, reloaded.userLocations.store.getHash());
        assertEquals("Home", reloaded.userLocations.getNamed().get(0).label);
    }

    @Test
    public void resetPurgesLocalDataAndSendsEmptyDigestsOnce() throws Exception {
        SettingsManager manager = newManager();
        manager.userLocations.addWithName(favorite(null, 52.0, 21.0), "Work");
        ScriptedSession session = new ScriptedSession();
        session.replies.add(new SyncStateRequest());

        manager.synchronize(session, true);

        assertEquals(1, session.sent.size());
        SynchronizationRequest purge = session.sent.get(0);
        assertEquals(Integer.valueOf(-1), purge.getFavoritesDigest().revision);
        assertNull(purge.getFavorites());
        assertTrue(manager.userLocations.getNamed().isEmpty());
        assertNotNull(purge.getHistoryDigest());
    }
}

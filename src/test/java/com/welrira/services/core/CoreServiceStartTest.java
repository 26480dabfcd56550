package com.welrira.services.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.welrira.Account2;
import com.welrira.configuration.BuildServerConfiguration;
import com.welrira.core.jobs.state.JobStateTracker;
import com.welrira.data.LegacyRestoreResult;
import com.welrira.jobs.Job;
import com.welrira.legacy.LegacyTask;
import com.welrira.net.protocol.messages.LocationHistoryResponse;
import com.welrira.net.protocol.request.LegacyFilesRequest;
import com.welrira.services.WorkIndicator;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.notifications2.NotificationBadge;
import com.welrira.services.remote.ConnectionDependencies;
import com.welrira.services.remote.RemoteTaskScheduler;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.utils.jobs.JobCallback2;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.ui.utils.jobs.ResumableActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import server.Accounts;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The core service's start against the stand-in server on 127.0.0.1: the first bind initializes
 * it and the stored credentials log in; refused credentials are dropped (the registration gate).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceStartTest {

    private Application app;
    private StandInServer server;
    private Accounts.Account account;
    private int port;
    private final AtomicInteger initializedBroadcasts = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.welrira.services.core.logs.TestLogging.initFor(app);
        File accounts = new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin");
        account = new Accounts(accounts).create();
        server = new StandInServer(new File("stubs/server/data"), accounts);
        port = server.start(0);
        new DefaultRegistry(app).putString(RegistryKeys.SERVERS_LIST_KEY, "socket://127.0.0.1:" + port);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initializedBroadcasts.incrementAndGet();
            }
        }, IntentAction.SERVICE_INITIALIZED.createFilter());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void storedCredentialsLogInOnFirstInitialize() throws Exception {
        ServiceController<TestService> controller = start(account.cert);
        TestService service = controller.get();

        assertTrue(service.initialized);
        assertEquals(1, initializedBroadcasts.get());
        assertTrue(service.remoteAuth.isLoggedIn());
        // The server's reply was applied: the session is logged in and the push token went out.
        assertEquals(account.id, service.credentialStore.login);
        assertEquals(1, service.pushTokens);
        assertTrue(service.remoteMonitor.enabled);

        // A second bind finds it initialized; a stop ends the status poll.
        service.initialize();
        assertEquals(1, initializedBroadcasts.get());
        controller.destroy();
        assertFalse(service.remoteMonitor.enabled);
        assertFalse(service.isRunning());
    }

    @Test
    public void wrongStoredPasswordDropsTheCredentials() throws Exception {
        TestService service = start("000000000000000000").get();

        assertTrue(service.initialized);
        assertFalse(service.remoteAuth.isLoggedIn());
        assertFalse(service.credentialStore.hasCredentials());
        assertEquals(0, service.pushTokens);
    }

    /**
     * Builds the service with its collaborators as the component injects them, starts it and
     * initializes it, as the first bind does.
     */
    private ServiceController<TestService> start(String password) throws Exception {
        ServiceController<TestService> controller = Robolectric.buildService(TestService.class);
        TestService service = controller.get();
        ClientEventLogger logger = ClientEventLogger.getInstance();
        service.registry = new DefaultRegistry(app);
        service.persistentRegistry = new PersistentRegistry(app);
        service.networkState = new NetworkStateMonitor(app);
        service.credentialStore = new CredentialStore(app);
        service.credentialStore.saveCredentials(account.id, password, false);
        service.coreClock = new ServerListProvider(service.registry, new BuildServerConfiguration(), service.networkState, service.credentialStore, logger);
        AbstractRequestHandler handler = new AbstractRequestHandler(app, new TestConfig(), new TestClock(), service.credentialStore, new CustomSettingsHolder(app)) {
            @Override
            public void setJobRunner(JobRunner jobRunner) {
            }
        };
        handler.setListener(new NotificationBadge());
        service.remoteAuth = handler;
        ConnectionDependencies dependencies = new ConnectionDependencies(() -> handler, () -> session -> { }, NoLegacyData::new, () -> null);
        service.remoteMonitor = new RemoteTaskScheduler(handler, new ConnectionListener(logger, service.registry, service.networkState, app), logger, service.coreClock, dependencies);
        service.jobRunner = new TestJobRunner(app, service.remoteMonitor);

        controller.create().startCommand(0, 1);
        service.initialize();
        for (int i = 0; i < 200 && !service.initialized; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    public static final class TestService extends CoreServiceContext {
        int pushTokens;

        @Override
        public android.os.IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        protected LegacyRestoreResult restoreLegacyData() {
            return new LegacyRestoreResult();
        }

        @Override
        protected PointListAdapter createListAdapter() {
            return new PointListAdapter() {
                @Override
                public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                    return convertView;
                }

                @Override
                protected void addExtraItems() {
                }
            };
        }

        @Override
        protected com.welrira.services.routes.RouteActions createRouteActions(com.welrira.services.map.MapManager mapManager, SessionService sessionService, JobRunner jobRunner, com.welrira.services.gps.LiveTripsSource liveTripsSource) {
            return null;
        }

        @Override
        protected boolean hasPhonePermissions() {
            return false;
        }

        @Override
        protected void registerPushToken() {
            pushTokens++;
        }

        @Override
        protected String getClientName() {
            return "test";
        }

        @Override
        protected String getDistributionChannel() {
            return "default";
        }

        @Override
        protected String getBuildId() {
            return "1";
        }
    }

    static final class TestJobRunner extends JobRunner {
        TestJobRunner(Context context, RemoteTaskScheduler monitor) {
            super(context, monitor, new JobStateTracker() {
                @Override public void onJobStarted(Job job) { }
                @Override public void onJobFinished(Job job) { }
            });
        }

        @Override public <V, T extends Job<V>> boolean executeWithDialog(JobCallback2<V, T> l, T job, WorkIndicator w, String m, ResumableActivity a, long t) { return false; }
        @Override public <V, T extends Job<V>> boolean executeWithDialog(T job, JobListener r, ResumableActivity a, String m) { return false; }
        @Override protected void notifyJobFinished(Context c, long id) { }
        @Override public void notifyJobFinishedIfUnregistered(Context c, long id) { }
    }

    static final class TestConfig implements CoreConfig {
        @Override public com.welrira.net.protocol.objects.ClientConfig buildInfo(boolean bustCache) { return null; }
        @Override public com.welrira.net.protocol.objects.ClientConfig getInfo() { return null; }
    }

    static final class TestClock implements Account2 {
        @Override public void setOffset(long offset) { }
        @Override public void prepare() { }
        @Override public long ageOf(long timestamp) { return 0; }
    }

    static final class NoLegacyData implements LegacyTask {
        @Override public boolean hasLegacyFiles() { return false; }
        @Override public LegacyFilesRequest createRequest() { throw new AssertionError(); }
        @Override public void handleSyncResponse(LocationHistoryResponse response) { throw new AssertionError(); }
        @Override public void importPoiSettings() { }
        @Override public void cleanupLegacyData() { }
    }
}

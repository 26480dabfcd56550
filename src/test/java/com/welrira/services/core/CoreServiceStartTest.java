package com.welrira.services.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.welrira.data.DataHelper;
import com.welrira.services.context.ContextService;

import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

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
import static org.junit.Assert.assertNotNull;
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
        ServiceController<ContextService> controller = start(account.cert);
        ContextService service = controller.get();

        assertTrue(service.initialized);
        assertEquals(1, initializedBroadcasts.get());
        assertTrue(service.remoteAuth.isLoggedIn());
        assertEquals(account.id, service.credentialStore.password);
        assertTrue(service.remoteMonitor.enabled);
        // The status poll is scheduled: it is the screens' message dispatcher.
        assertNotNull(service.getMessageDispatcher());

        // A second bind finds it initialized; a stop ends the status poll.
        service.initialize();
        assertEquals(1, initializedBroadcasts.get());
        controller.destroy();
        assertFalse(service.remoteMonitor.enabled);
        assertFalse(service.isRunning());
    }

    @Test
    public void wrongStoredPasswordDropsTheCredentials() throws Exception {
        ContextService service = start("000000000000000000").get();

        assertTrue(service.initialized);
        assertFalse(service.remoteAuth.isLoggedIn());
        assertFalse(service.credentialStore.hasCredentials());
    }

    @Test
    public void legacyRestoreWithNoExporterServiceStillInitializes() throws Exception {
        // The old edition is installed (with no files), but no service answers its export action.
        PackageInfo oldEdition = new PackageInfo();
        oldEdition.packageName = "com.welrira.WelriRa" + DataHelper.getPackageSuffix(app, "com.welrira.legacy");
        oldEdition.applicationInfo = new ApplicationInfo();
        oldEdition.applicationInfo.packageName = oldEdition.packageName;
        oldEdition.applicationInfo.dataDir = Files.createTempDirectory("old_edition").toString();
        assertTrue(new File(oldEdition.applicationInfo.dataDir, "files").mkdirs());
        shadowOf(app.getPackageManager()).installPackage(oldEdition);

        ContextService service = start(account.cert).get();

        assertTrue(service.initialized);
        assertTrue(service.remoteAuth.isLoggedIn());
        assertFalse(new DefaultRegistry(app).getBoolean(RegistryKeys.PREF_LEGACY_DATA_RESTORE));
    }

    /**
     * Creates the app's service as Android does (the component injects it in onCreate), starts it
     * and initializes it, as the first bind does.
     */
    private ServiceController<ContextService> start(String password) throws Exception {
        // A screen's start intent travels with the service's, as ServiceConnector sends it.
        Intent command = new Intent(app, ContextService.class).putExtra("param.activity_intent", new Intent(Intent.ACTION_MAIN));
        ServiceController<ContextService> controller = Robolectric.buildService(ContextService.class, command);
        ContextService service = controller.create().get();
        // Stored as the registration stores them, in the app's own credential store.
        service.credentialStore.saveCredentials(password, account.id, false);
        controller.startCommand(0, 1);
        service.initialize();
        for (int i = 0; i < 200 && !service.initialized; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }
}

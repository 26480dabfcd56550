package com.welrira.start;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welrira.services.context.ContextService;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

import server.Accounts;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's service running for a registered user against a stand-in server on 127.0.0.1:
 * created, started and initialized as the first screen's start and bind do.
 */
public final class RunningService implements AutoCloseable {

    public final StandInServer server;
    public final Accounts.Account account;
    public final ContextService service;

    public RunningService(Application app) throws Exception {
        this(app, new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin"), null);
    }

    /**
     * Logged in as the given account of the accounts file, or as a new one when it is null.
     */
    public RunningService(Application app, File accountsFile, Accounts.Account account) throws Exception {
        this.account = account != null ? account : new Accounts(accountsFile).create();
        server = new StandInServer(new File("stubs/server/data"), accountsFile);
        int port = server.start(0);
        new DefaultRegistry(app).putString(RegistryKeys.SERVERS_LIST_KEY, "socket://127.0.0.1:" + port);
        ServiceController<ContextService> controller = Robolectric.buildService(ContextService.class,
                new Intent(app, ContextService.class).putExtra("param.activity_intent", new Intent(Intent.ACTION_MAIN)));
        service = controller.create().get();
        service.credentialStore.saveCredentials(this.account.cert, this.account.id, false);
        controller.startCommand(0, 1);
        service.initialize();
        for (int i = 0; i < 200 && !service.initialized; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!service.initialized) {
            throw new IllegalStateException("service not initialized");
        }
    }

    @Override
    public void close() throws Exception {
        server.stop();
    }
}

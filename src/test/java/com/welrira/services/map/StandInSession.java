package com.welrira.services.map;

import android.app.Application;

import com.welrira.jobs.JobCallback;
import com.welrira.legacy.LegacyTask;
import com.welrira.net.protocol.ConnectionProtocol;
import com.welrira.net.protocol.messages.ConfigResponse;
import com.welrira.net.protocol.messages.LocationHistoryResponse;
import com.welrira.net.protocol.objects.ServiceTerms;
import com.welrira.net.protocol.request.LegacyFilesRequest;
import com.welrira.net.protocol.request.LoginRequest;
import com.welrira.services.core.ConnectionListener;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.TestLogging;
import com.welrira.services.remote.ConnectionDependencies;
import com.welrira.services.remote.RemoteService;
import com.welrira.services.remote.RemoteTaskScheduler;
import com.welrira.settings.DefaultRegistry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import server.Accounts;
import server.StandInServer;

/**
 * The stand-in server on a free port with one account, and the app's session layer logged in to
 * it with that account's credentials.
 */
final class StandInSession {

    final StandInServer server;
    final RemoteTaskScheduler scheduler;

    StandInSession(Application app) throws IOException {
        TestLogging.initFor(app);
        File accounts = Files.createTempFile("accounts", ".dict").toFile();
        accounts.delete();
        final Accounts.Account account = new Accounts(accounts).create();
        server = new StandInServer(new File("stubs/server/data"), accounts);
        final String address = "socket://127.0.0.1:" + server.start(0);
        RemoteService credentials = new RemoteService() {
            @Override
            public boolean isLoggedIn() {
                return true;
            }

            @Override
            public LoginRequest createRequest() {
                return new LoginRequest(account.id, account.cert, null, null, null);
            }

            @Override
            public void onRegistered(Integer errca, ServiceTerms tokenSet) {
            }

            @Override
            public void onResponse(long localTime, ConfigResponse response) {
            }
        };
        JobCallback jobQueue = session -> { };
        ConnectionDependencies dependencies = new ConnectionDependencies(() -> credentials, () -> jobQueue, NoLegacyData::new, () -> null);
        scheduler = new RemoteTaskScheduler(credentials, new ConnectionListener(ClientEventLogger.getInstance(), new DefaultRegistry(app),
                new NetworkStateMonitor(app), app), ClientEventLogger.getInstance(), () -> new String[] {address}, dependencies);
        scheduler.setProtocol(new ConnectionProtocol());
    }

    void close() throws IOException {
        scheduler.disconnect();
        server.stop();
    }

    static final class NoLegacyData implements LegacyTask {
        @Override public boolean hasLegacyFiles() { return false; }
        @Override public LegacyFilesRequest createRequest() { throw new AssertionError(); }
        @Override public void handleSyncResponse(LocationHistoryResponse response) { throw new AssertionError(); }
        @Override public void importPoiSettings() { }
        @Override public void cleanupLegacyData() { }
    }
}

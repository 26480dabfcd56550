package com.welrira.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.welrira.configuration.BuildServerConfiguration;
import com.welrira.core.jobs.state.JobStateTracker;
import com.welrira.exceptions.JobException;
import com.welrira.legacy.LegacyTask;
import com.welrira.net.protocol.ConnectionProtocol;
import com.welrira.net.protocol.messages.ConfigResponse;
import com.welrira.net.protocol.messages.LocationHistoryResponse;
import com.welrira.net.protocol.objects.ServiceTerms;
import com.welrira.net.protocol.request.LegacyFilesRequest;
import com.welrira.net.protocol.request.LoginRequest;
import com.welrira.services.WorkIndicator;
import com.welrira.services.core.ConnectionListener;
import com.welrira.services.core.CredentialStore;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.ServerListProvider;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.TestLogging;
import com.welrira.services.remote.ConnectionDependencies;
import com.welrira.services.remote.RemoteService;
import com.welrira.services.remote.RemoteTaskScheduler;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.ui.utils.jobs.ResumableActivity;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import server.Accounts;
import server.StandInServer;

/**
 * The app's job path against the stand-in server: the server on a free 127.0.0.1 port with the
 * accounts made for the test, pref_servers_list pointing at it, the session manager reading that
 * setting, and a JobRunner that runs the jobs on it. Jobs run as the account given to logInAs.
 */
final class StandInConnection {

    final Application app = RuntimeEnvironment.getApplication();
    final List<Accounts.Account> accounts = new ArrayList<>();
    final StandInServer server;
    final RemoteTaskScheduler scheduler;
    final JobRunner runner;
    final Credentials credentials = new Credentials();
    /** Times the session's job queue ran: once per log-in. */
    final AtomicInteger logIns = new AtomicInteger();

    StandInConnection(TemporaryFolder folder, int accountCount) throws IOException {
        File accountsFile = new File(folder.getRoot(), "accounts.dict");
        Accounts store = new Accounts(accountsFile);
        for (int i = 0; i < accountCount; i++) {
            accounts.add(store.create());
        }
        server = new StandInServer(new File("stubs/server/data"), accountsFile);
        int port = server.start(0);

        TestLogging.initFor(app);
        DefaultRegistry registry = new DefaultRegistry(app);
        registry.putString(RegistryKeys.SERVERS_LIST_KEY, "socket://127.0.0.1:" + port);
        ServerListProvider servers = new ServerListProvider(registry, new BuildServerConfiguration(), new NetworkStateMonitor(app),
                new CredentialStore(app), ClientEventLogger.getInstance());
        scheduler = new RemoteTaskScheduler(credentials, new ConnectionListener(ClientEventLogger.getInstance(), registry, new NetworkStateMonitor(app), app),
                ClientEventLogger.getInstance(), servers,
                new ConnectionDependencies(() -> credentials, () -> session -> logIns.incrementAndGet(), NoLegacyData::new, () -> null));
        scheduler.setProtocol(new ConnectionProtocol());
        runner = new JobRunner(app, scheduler, new JobStateTracker() {
            @Override public void onJobStarted(Job job) { }
            @Override public void onJobFinished(Job job) { }
        }) {
            @Override public <V, T extends Job<V>> boolean executeWithDialog(JobOutcomeCallback<V, T> l, T job, WorkIndicator w, String m, ResumableActivity a, long t) { return false; }
            @Override public <V, T extends Job<V>> boolean executeWithDialog(T job, JobListener r, ResumableActivity a, String m) { return false; }
            @Override protected void notifyJobFinished(Context c, long id) { }
            @Override public void notifyJobFinishedIfUnregistered(Context c, long id) { }
        };
    }

    /**
     * The next jobs run on a new session of this account.
     */
    void logInAs(Accounts.Account account) {
        scheduler.disconnect();
        credentials.login = account.id;
        credentials.secret = account.cert;
    }

    /**
     * Runs the job through the JobRunner and gives its result, or throws the error it ended in.
     */
    @SuppressWarnings("unchecked")
    <V, T extends Job<V>> V run(T job) throws JobException, InterruptedException {
        final Object[] outcome = new Object[2];
        final boolean[] done = new boolean[1];
        runner.execute(new JobOutcomeCallback<V, T>() {
            @Override public void onError(T j, JobException e) { outcome[1] = e; done[0] = true; }
            @Override public void onResult(T j, V result) { outcome[0] = result; done[0] = true; }
            @Override public void onComplete(T j) { done[0] = true; }
        }, job);
        for (int i = 0; i < 1000 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("job ended", done[0]);
        if (outcome[1] != null) {
            throw (JobException) outcome[1];
        }
        return (V) outcome[0];
    }

    void close() throws IOException {
        scheduler.disconnect();
        runner.jobExecutor.shutdownNow();
        runner.smsExecutor.shutdownNow();
        runner.netExecutor.shutdownNow();
        server.stop();
    }

    /**
     * The stored credentials, as the session reads them: the account id and its certificate.
     */
    static final class Credentials implements RemoteService {
        volatile String login;
        volatile String secret;
        volatile boolean reset;

        @Override public boolean isLoggedIn() { return login != null; }
        @Override public LoginRequest createRequest() { return new LoginRequest(login, secret, null, null, null); }
        @Override public void onRegistered(Integer errca, ServiceTerms tokenSet) { reset = true; }
        @Override public void onResponse(long localTime, ConfigResponse response) { }
    }

    static final class NoLegacyData implements LegacyTask {
        @Override public boolean hasLegacyFiles() { return false; }
        @Override public LegacyFilesRequest createRequest() { throw new AssertionError(); }
        @Override public void handleSyncResponse(LocationHistoryResponse response) { throw new AssertionError(); }
        @Override public void importPoiSettings() { }
        @Override public void cleanupLegacyData() { }
    }
}

package com.welrira.services.remote;

import android.app.Application;

import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.JobCallback;
import com.welrira.jobs.RequestJob;
import com.welrira.legacy.LegacyTask;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.ConnectionProtocol;
import com.welrira.net.protocol.messages.ConfigRequest;
import com.welrira.net.protocol.messages.ConfigResponse;
import com.welrira.net.protocol.messages.LocationHistoryResponse;
import com.welrira.net.protocol.objects.ServiceTerms;
import com.welrira.net.protocol.request.ConfigQuery;
import com.welrira.net.protocol.request.LegacyFilesRequest;
import com.welrira.net.protocol.request.LoginRequest;
import com.welrira.services.core.ConnectionListener;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.TestLogging;
import com.welrira.settings.DefaultRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Sessions of RemoteTaskScheduler against a server on a ServerSocket on 127.0.0.1: log-in with the
 * stored credentials, a job's request and its reply, error replies.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSessionTest {

    private static final int CONFIG_RESPONSE = 0x00020003;

    private Application app;
    private LocalServer server;
    private Account account;
    private RemoteTaskScheduler scheduler;
    private final List<RemoteSession> jobQueueSessions = Collections.synchronizedList(new ArrayList<RemoteSession>());

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        TestLogging.initFor(app);
        server = new LocalServer();
        account = new Account();
        final String address = "socket://127.0.0.1:" + server.socket.getLocalPort();
        JobCallback jobQueue = new JobCallback() {
            @Override
            public void perform(RemoteSession session) {
                jobQueueSessions.add(session);
            }
        };
        ConnectionDependencies dependencies = new ConnectionDependencies(() -> account, () -> jobQueue, NoLegacyData::new, () -> null);
        scheduler = new RemoteTaskScheduler(account, new ConnectionListener(ClientEventLogger.getInstance(), new DefaultRegistry(app), new NetworkStateMonitor(app), app),
                ClientEventLogger.getInstance(), () -> new String[] {address}, dependencies);
        scheduler.setProtocol(new ConnectionProtocol());
    }

    @After
    public void tearDown() throws IOException {
        scheduler.disconnect();
        server.socket.close();
    }

    @Test
    public void sessionLogsInThenJobRequestGetsReply() throws Exception {
        server.loginReply = new BaseResponse(CONFIG_RESPONSE);
        RequestJob<ConfigRequest> job = new RequestJob<>(new ConfigQuery("stats"), ConfigRequest.class);
        job.remoteConnection = scheduler;

        assertNotNull(job.execute());

        // The auth packet went first, with the stored credentials; the job's query followed on the
        // same connection.
        assertEquals(1, server.connections.get());
        assertEquals(LoginRequest.TYPE, server.received.get(0).type);
        assertEquals("secret", server.received.get(0).getData().getString(LoginRequest.PASSWORD));
        assertEquals("user1", server.received.get(0).getData().getString(LoginRequest.LOGIN));
        assertEquals(ConfigQuery.TYPE, server.received.get(1).type);
        assertTrue(account.authorizedAt >= 0);
        assertEquals(1, jobQueueSessions.size());
        // The next job reuses the logged-in session.
        job = new RequestJob<>(new ConfigQuery("stats"), ConfigRequest.class);
        job.remoteConnection = scheduler;
        assertNotNull(job.execute());
        assertEquals(3, server.received.size());
        assertEquals(1, server.connections.get());
    }

    @Test
    public void credentialErrorsResetTheAccountAndClose() throws Exception {
        for (int errno : new int[] {10, 14}) {
            account.reset = false;
            server.loginReply = error(errno, 7, false);
            try {
                scheduler.connect();
                fail();
            } catch (RemoteServiceException e) {
                assertEquals(errno, e.protocolError.getErrno());
            }
            assertTrue(account.reset);
            assertEquals(Integer.valueOf(7), account.resetErrca);
        }
        // Each refused log-in closed its session, so every attempt opened a new connection.
        assertEquals(2, server.connections.get());
        assertTrue(jobQueueSessions.isEmpty());

        // Another error keeps the credentials.
        account.reset = false;
        server.loginReply = error(3, null, false);
        try {
            scheduler.connect();
            fail();
        } catch (RemoteServiceException e) {
            assertEquals(3, e.protocolError.getErrno());
        }
        assertFalse(account.reset);
    }

    @Test
    public void withoutCredentialsNothingIsSent() throws Exception {
        // A session made with credentials that are dropped before it logs in.
        RemoteSession session = scheduler.getConnection();
        account.login = null;
        try {
            session.connect();
            fail();
        } catch (RemoteServiceException e) {
            assertNull(e.protocolError);
        }
        assertTrue(account.reset);
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void errorReplyBecomesRemoteServiceException() throws Exception {
        server.loginReply = new BaseResponse(CONFIG_RESPONSE);
        RemoteSession session = scheduler.connect();
        server.nextReply = error(5, null, false);
        try {
            session.send(new ConfigQuery("a"));
            fail();
        } catch (RemoteServiceException e) {
            assertEquals(5, e.protocolError.getErrno());
        }
        // Without the close flag the session stays open and usable.
        assertTrue(session.send(new ConfigQuery("b")) instanceof ConfigRequest);
        assertSame(session, scheduler.getConnection());

        server.nextReply = error(6, null, true);
        try {
            session.send(new ConfigQuery("c"));
            fail();
        } catch (RemoteServiceException e) {
            assertEquals(6, e.protocolError.getErrno());
        }
        // The close flag closed the session: the manager connects anew.
        RemoteSession next = scheduler.connect();
        assertTrue(next != session);
        assertEquals(2, server.connections.get());
    }

    @Test
    public void serversAreTriedInListOrder() throws Exception {
        // Port 1 refuses; a freed ephemeral port could be taken by the client's own socket.
        String[] servers = {"socket://127.0.0.1:1", "socket://127.0.0.1:" + server.socket.getLocalPort()};
        server.loginReply = new BaseResponse(CONFIG_RESPONSE);
        RemoteTaskScheduler manager = new RemoteTaskScheduler(account, new ConnectionListener(ClientEventLogger.getInstance(), new DefaultRegistry(app), new NetworkStateMonitor(app), app),
                ClientEventLogger.getInstance(), () -> servers, new ConnectionDependencies(() -> account, () -> jobQueueSessions::add, NoLegacyData::new, () -> null));
        manager.setProtocol(new ConnectionProtocol());
        // The first server refuses; the second one gets the session.
        manager.connect();
        assertFalse(manager.isServiceUnavailable());
        assertEquals(1, server.connections.get());
        assertEquals(LoginRequest.TYPE, server.received.get(0).type);
        manager.disconnect();
    }

    @Test
    public void noReachableServerFailsTheConnect() throws Exception {
        RemoteTaskScheduler refused = new RemoteTaskScheduler(account, new ConnectionListener(ClientEventLogger.getInstance(), new DefaultRegistry(app), new NetworkStateMonitor(app), app),
                ClientEventLogger.getInstance(), () -> new String[] {"socket://127.0.0.1:1"}, new ConnectionDependencies(() -> account, () -> jobQueueSessions::add, NoLegacyData::new, () -> null));
        refused.setProtocol(new ConnectionProtocol());
        try {
            refused.getConnection();
            fail();
        } catch (ConnectionException expected) {
        }
        // The SSO page reads this to tell the service's unavailability from a connection error.
        assertTrue(refused.isServiceUnavailable());
    }

    @Test
    public void statusPollRunsTasksOnTheSession() throws Exception {
        server.loginReply = new BaseResponse(CONFIG_RESPONSE);
        PollTask failing = new PollTask();
        failing.fail = true;
        PollTask poll = new PollTask();
        scheduler.tasks.add(failing);
        scheduler.tasks.add(poll);

        scheduler.run();
        assertEquals(0, poll.runs);
        scheduler.enabled = true;
        scheduler.run();
        // A failing task gets onError and the next task still runs, on the logged-in session.
        assertEquals(1, failing.errors);
        assertEquals(1, poll.runs);
        assertEquals(LoginRequest.TYPE, server.received.get(0).type);
        assertTrue(poll.reply instanceof ConfigRequest);

        // Within 60 s a task runs again only when one has work.
        scheduler.run();
        assertEquals(1, poll.runs);
        poll.work = true;
        scheduler.run();
        assertEquals(2, poll.runs);
        poll.work = false;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        scheduler.run();
        assertEquals(3, poll.runs);

        // Without credentials nothing runs.
        account.login = null;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        scheduler.run();
        assertEquals(3, poll.runs);
    }

    static final class PollTask extends RemoteTask {
        volatile int runs;
        volatile int errors;
        volatile boolean work;
        volatile boolean fail;
        volatile BaseResponse reply;

        @Override
        protected Object perform(RemoteSession session) throws RemoteServiceException, IOException {
            if (fail) {
                throw new IOException("failed");
            }
            runs++;
            reply = session.send(new ConfigQuery("status"));
            return null;
        }

        @Override
        public boolean hasWork() {
            return work;
        }

        @Override
        public void onError() {
            errors++;
        }
    }

    private static BaseResponse error(int errno, Integer errca, boolean close) {
        BaseResponse error = new BaseResponse(ConnectionProtocol.ERROR);
        error.getData().put("errno", errno);
        if (errca != null) {
            error.getData().put("errca", errca.intValue());
        }
        error.getData().put("close", close);
        return error;
    }

    /**
     * The account with stored credentials, as the session sees it.
     */
    static final class Account implements RemoteService {
        volatile String login = "user1";
        volatile boolean reset;
        volatile Integer resetErrca;
        volatile long authorizedAt = -1;

        @Override
        public boolean isLoggedIn() {
            return login != null;
        }

        @Override
        public LoginRequest createRequest() {
            return new LoginRequest(login, "secret", null, null, null);
        }

        @Override
        public void onRegistered(Integer errca, ServiceTerms tokenSet) {
            reset = true;
            resetErrca = errca;
        }

        @Override
        public void onResponse(long localTime, ConfigResponse response) {
            authorizedAt = localTime;
        }
    }

    static final class NoLegacyData implements LegacyTask {
        @Override public boolean hasLegacyFiles() { return false; }
        @Override public LegacyFilesRequest createRequest() { throw new AssertionError(); }
        @Override public void handleSyncResponse(LocationHistoryResponse response) { throw new AssertionError(); }
        @Override public void importPoiSettings() { }
        @Override public void cleanupLegacyData() { }
    }

    /**
     * Answers the auth packet with loginReply, and every other packet with nextReply once, else
     * with the ConfigQuery's reply.
     */
    static final class LocalServer extends Thread {
        final ServerSocket socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        final AtomicInteger connections = new AtomicInteger();
        final List<BaseResponse> received = Collections.synchronizedList(new ArrayList<BaseResponse>());
        volatile BaseResponse loginReply;
        volatile BaseResponse nextReply;

        LocalServer() throws IOException {
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    connections.incrementAndGet();
                    Thread reader = new Thread(() -> serve(client));
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }

        private void serve(Socket client) {
            ConnectionProtocol protocol = new ConnectionProtocol();
            try (Socket s = client) {
                InputStream in = new BufferedInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                int[] header;
                while ((header = protocol.readHeader(in)) != null) {
                    BaseResponse request = new BaseResponse(header[0]);
                    protocol.readBundles(in, request);
                    received.add(request);
                    BaseResponse reply;
                    if (request.type == LoginRequest.TYPE) {
                        reply = loginReply;
                    } else if (nextReply != null) {
                        reply = nextReply;
                        nextReply = null;
                    } else {
                        reply = new ConfigRequest();
                    }
                    protocol.write(out, reply, header[1]);
                }
            } catch (IOException ignored) {
            }
        }
    }
}

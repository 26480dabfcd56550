/*
 * Keeps at most one session and creates it lazily. When none is held, getConnection tries each
 * server address in turn, starting a connection thread per address and polling it every half
 * second for up to 30 seconds. The first connection that succeeds is wrapped in a session from the
 * overridable createSession. One lock guards both the session and the connect loop; cancel wakes
 * the waiting loop through it and closes the session. Sessions report their own close back, so a
 * stale one is dropped. Each connection thread uses the protocol that setProtocol last stored.
 */
package com.welrira.services.remote;

import android.os.SystemClock;
import android.support.v4.util.ArrayMap;

import com.welrira.configuration.AppConfiguration;
import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.net.ConnectionThread;
import com.welrira.net.protocol.ConnectionProtocol;
import com.welrira.net.protocol.PacketConnection;
import com.welrira.net.protocol.ParameterizedBaseRequest;
import com.welrira.net.protocol.ResponseHandler;
import com.welrira.net.protocol.messages.ParameterizedRequest;
import com.welrira.resources.ResourceIds;
import com.welrira.services.core.servers.ServerListSource;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.utils.FormatUtils;

import java.io.IOException;
import java.util.Map;

/**
 * W razie braku połączenia tworzy nowe.
 */
public class UnauthorizedServerConnectionManager implements RemoteSession.SessionListener, SessionConnectionManager {

    private final ConnectionHost connectionHost;
    private final EventLogger logger;
    private final ServerListSource serverList;

    /**
     * The connect loop holds this lock and waits on it, so cancel can wake the loop. Other callers
     * block on it for the whole connect, which can last up to 30 seconds per server.
     */
    private final Object lock = new Object();
    /**
     * Reset at the start of each connect, so a cancel made while no connect runs is forgotten by
     * the next one.
     */
    private volatile boolean cancelled;
    private RemoteSession session;
    private ConnectionProtocol protocol;
    /**
     * Starts RUNNING; STOPPED makes getConnection fail without trying, even when a session is
     * already held.
     */
    private volatile ConnectingState connectingState = ConnectingState.RUNNING;
    /**
     * True once a connect reached no server (or connecting was stopped), until a session is had.
     */
    private volatile boolean serviceUnavailable;

    UnauthorizedServerConnectionManager(ConnectionHost connectionHost, EventLogger logger, ServerListSource serverList) {
        this.connectionHost = connectionHost;
        this.logger = logger;
        this.serverList = serverList;
    }

    @Override
    public final RemoteSession getConnection() throws ConnectionException {
        // The session is created under the lock and reused until it is disconnected or reports
        // itself closed. On failure or when stopped, the unavailable flag is set and the host is
        // told outside the lock. The exception then carries whether the connection is restricted.
        synchronized (this.lock) {
            if (this.connectingState != ConnectingState.STOPPED) {
                if (this.session == null) {
                    this.session = this.connectToServers();
                }
                if (this.session != null) {
                    this.serviceUnavailable = false;
                    return this.session;
                }
            }
        }
        this.serviceUnavailable = true;
        this.connectionHost.onConnectionFailed();
        throw new ConnectionException(ResourceIds.StringResources.making_connection_error, this.connectionHost.isConnectionRestricted());
    }

    /**
     * The session, made ready for use: an AuthorizedServerConnection logs in on its first use.
     */
    @Override
    public final RemoteSession connect() throws ConnectionException, RemoteServiceException, IOException {
        // getConnection runs first, so a stopped manager or unreachable servers throw before any
        // login is tried.
        RemoteSession session = this.getConnection();
        session.connect();
        return session;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            // The flag is set and notify is called under the lock, so a loop waiting in wait(500)
            // wakes at once and stops before the next server; the held session is also closed.
            this.cancelled = true;
            this.lock.notify();
            this.disconnect();
        }
    }

    public final void setConnectingState(ConnectingState state) {
        ClientEventLogger.getInstance().log(LogCategory.NETWORK_COMMUNICATION, "", "Configure reconnection %s", state);
        // Not locked; the volatile field is read by the next connect attempt and by each
        // successful connection when it picks a push listener.
        this.connectingState = state;
    }

    @Override
    public final void disconnect() {
        synchronized (this.lock) {
            // The field is cleared along with the close, so the next getConnection connects anew.
            if (this.session != null) {
                this.session.disconnect();
                this.session = null;
            }
        }
    }

    /**
     * Whether the app's server, where the sessions sign in, could not be reached at the last
     * connect.
     */
    public final boolean isServiceUnavailable() {
        return this.serviceUnavailable;
    }

    @Override
    public final boolean isCancelled() {
        return this.cancelled;
    }

    private RemoteSession connectToServers() {
        // The address list is read before the lock is taken, and an empty list returns null at
        // once.
        String[] servers = this.serverList.getServerAddresses();
        synchronized (this.lock) {
            this.cancelled = false;
            for (String server : servers) {
                if (this.cancelled) break;
                ParameterizedBaseRequest request;
                // With parameters enabled, each request carries the host's msisdn as a parameter
                // when one is set, and an empty map otherwise.
                if (AppConfiguration.useParameters) {
                    Map<String, String> params = new ArrayMap<>();
                    String msisdn = this.connectionHost.getFakeMsisdn();
                    if (FormatUtils.isNotEmpty(msisdn)) {
                        params.put("x-welrira-msisdn", msisdn);
                    }
                    request = new ParameterizedRequest(server, params);
                } else {
                    request = new ParameterizedBaseRequest(server);
                }
                final ConnectionThread thread = new ConnectionThread(request, this.protocol, new ResponseHandler(), this.logger);
                thread.setDaemon(true);
                thread.start();
                // Each server gets its own 30-second budget. Example: with three servers that each
                // hang, one connect can hold the lock for about 90 seconds.
                long deadline = SystemClock.elapsedRealtime() + 30000L;
                try {
                    while (!this.cancelled && SystemClock.elapsedRealtime() < deadline) {
                        // Once the thread has finished, a set connection means success and a null
                        // one means this server failed, so the loop moves on without waiting out
                        // the deadline.
                        if (!thread.isAlive()) {
                            PacketConnection connection = thread.connection;
                            if (connection != null) {
                                PushListener listener = null;
                                // A push listener is installed when connecting is GCM_ONLY or the
                                // host is active; otherwise null is set explicitly.
                                if (this.connectingState == ConnectingState.GCM_ONLY || this.connectionHost.isActive()) {
                                    listener = new PushListener();
                                }
                                connection.setPushListener(listener);
                                this.connectionHost.onConnected(request);
                                this.logger.logSystem(this.getClass().getSimpleName(), "Connected to %s", request);
                                return this.createSession(connection);
                            } else {
                                break;
                            }
                        }
                        // Waiting releases the lock, which is how cancel and onSessionClosed can
                        // run during a connect.
                        this.lock.wait(500L);
                    }
                } catch (InterruptedException ignored) {
                }
                // Reached after a timeout, a cancel, an interrupt or a failed thread, never after
                // success; the cancel runs on a separate short-lived thread instead of this one.
                new Thread() {
                    @Override
                    public final void run() {
                        thread.cancel();
                    }
                }.start();
            }
        }
        return null;
    }

    protected RemoteSession createSession(PacketConnection connection) {
        // Returns a plain packet session with this manager as its close listener; subclasses
        // override this to pick the session type.
        return new PacketExchanger(connection, this);
    }

    @Override
    public final void onSessionClosed(RemoteSession session) {
        synchronized (this.lock) {
            // Only the session currently held is dropped; a late close from an older session
            // leaves a newer one in place.
            if (this.session == session) {
                this.session = null;
            }
        }
    }

    public void setProtocol(ConnectionProtocol protocol) {
        // Not synchronized; the value is read by the next connect.
        this.protocol = protocol;
    }

    public enum ConnectingState {
        STOPPED, RUNNING, GCM_ONLY
    }
}

/*
 * Drives periodic remote work on top of the connection manager. The run method executes the
 * registered tasks in list order, at most once a minute unless some task reports pending work, and
 * only while logged in and enabled. Sessions are chosen per connection by log-in state. An
 * authorized session pulls its collaborators from the dependency providers when it is created. The
 * task list is public and guarded by its own monitor, which run holds only long enough to copy the
 * list.
 */
package com.welrira.services.remote;

import android.os.SystemClock;

import com.welrira.net.protocol.ConnectionProtocol;
import com.welrira.net.protocol.PacketConnection;
import com.welrira.services.core.servers.ServerListSource;
import com.welrira.services.core.logs.EventLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection manager whose sessions are AuthorizedServerConnection once credentials are stored
 * (plain sessions before, for registration), and which also runs the registered RemoteTasks.
 */
public final class RemoteTaskScheduler extends UnauthorizedServerConnectionManager implements RemoteConnectionMonitor {

    private final ConnectionDependencies dependencies;
    private RemoteService authorizer;
    /**
     * Read only through a copy taken while holding this list's monitor, so tasks run outside the
     * lock.
     */
    public final List<RemoteTask> tasks = new ArrayList<>();
    /**
     * Elapsed-realtime millis before which run skips unless a task has work; it starts at zero, so
     * the first enabled run executes.
     */
    private long nextRunTime;
    /**
     * Volatile because it is written from other threads; run returns at once while it is false.
     */
    public volatile boolean enabled;

    public RemoteTaskScheduler(RemoteService authorizer, ConnectionHost connectionHost, EventLogger logger, ServerListSource serverList, ConnectionDependencies dependencies) {
        super(connectionHost, logger, serverList);
        this.authorizer = authorizer;
        this.dependencies = dependencies;
    }

    @Override
    public final void setProtocol(ConnectionProtocol protocol) {
        super.setProtocol(protocol);
    }

    @Override
    protected final RemoteSession createSession(PacketConnection connection) {
        // Without stored credentials the session stays plain: registration packets are answered
        // before log-in.
        if (!this.authorizer.isLoggedIn()) return super.createSession(connection);
        // Every provider is asked again for each new authorized session.
        return new AuthorizedServerConnection(connection, this, this.dependencies.authorizerProvider.get(), this.dependencies.jobQueueProvider.get(), this.dependencies.legacyStoreProvider.get(), this.dependencies.successListenerProvider.get());
    }

    /**
     * The account was registered on a plain session: it closes, so that the next connect logs in
     * with the new credentials.
     */
    public final void onRegistered() {
        this.disconnect();
    }

    @Override
    public final void run() {

        if (!this.authorizer.isLoggedIn() || !this.enabled) return;
        final RemoteTask[] taskArray = this.snapshotTasks();
        boolean shouldRun = SystemClock.elapsedRealtime() > this.nextRunTime;
        // The non-short-circuit or calls hasWork on every task even after one returned true;
        // StatusCheckTask's hasWork clears its pending-update flag as it reads it.
        if (!shouldRun) for (final RemoteTask job : taskArray) shouldRun |= job.hasWork();
        if (shouldRun) {
            for (RemoteTask task2 : taskArray) {
                try {
                    final RemoteTask task = task2;
                    // The scheduler is set on each pass before the due check.
                    task.scheduler = this;
                    if (task.isDue()) {
                        task.execute();
                    }
                } catch (Exception e) {
                    this.getClass().getSimpleName();
                    (new Object[1])[0] = task2;
                    task2.onError();
                }
            }
            // Set only after a batch ran, a minute from its end, so slow tasks push the next timed
            // pass later.
            this.nextRunTime = SystemClock.elapsedRealtime() + 60000L;
        }
    }

    private RemoteTask[] snapshotTasks() {
        synchronized (this.tasks) {
            return this.tasks.toArray(new RemoteTask[this.tasks.size()]);
        }
    }
}

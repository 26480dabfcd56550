package com.welrira.services.remote;

/**
 * The session manager that also keeps the session: JobRunner runs it every few seconds on the
 * network thread, between the network jobs that it hands the same manager to.
 */
public interface RemoteConnectionMonitor extends SessionConnectionManager, Runnable {
}

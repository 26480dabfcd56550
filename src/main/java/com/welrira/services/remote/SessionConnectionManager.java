package com.welrira.services.remote;

import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.RemoteServiceException;

import java.io.IOException;

/**
 * Gives network jobs the shared session with the server, connecting when there is none.
 */
public interface SessionConnectionManager {

    /**
     * The open session, or a new one. Blocks while connecting.
     *
     * @throws ConnectionException when no server could be reached
     */
    RemoteSession getConnection() throws ConnectionException;

    /**
     * The session from getConnection, made ready for use (logged in). A network job calls this
     * before each use; cancel() aborts it with an IOException.
     */
    RemoteSession connect() throws ConnectionException, RemoteServiceException, IOException;

    /**
     * Aborts a connect in progress and closes the session.
     */
    void cancel();

    /**
     * Whether the last connect was cancelled.
     */
    boolean isCancelled();

    /**
     * Closes the session, if any; the next getConnection connects again.
     */
    void disconnect();
}

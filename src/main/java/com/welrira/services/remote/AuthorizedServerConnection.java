/*
 * Logs a packet session in on its first connect, through an exchange of a login request and its
 * reply. Any pending legacy location history is synced over the session before the login request
 * goes out on the raw connection. A config reply marks the session authorized and notifies the
 * success listener, so later connect calls return at once. An error reply or end of stream closes
 * the session as needed and throws. For any other reply, the job queue runs against this session
 * and the legacy store imports settings and clears its data.
 */
package com.welrira.services.remote;

import android.os.SystemClock;

import com.google.auto.factory.AutoFactory;
import com.google.auto.factory.Provided;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.JobCallback;
import com.welrira.legacy.LegacyTask;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.PacketConnection;
import com.welrira.net.protocol.messages.ConfigResponse;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.messages.LocationHistoryResponse;
import com.welrira.net.protocol.request.LoginRequest;
import com.welrira.resources.ResourceIds;
import com.welrira.services.core.server.SuccessListener;

import java.io.EOFException;
import java.io.IOException;

@AutoFactory
public final class AuthorizedServerConnection extends PacketExchanger {

    private static final String TAG = "j";
    private final RemoteService authorizer;
    private final JobCallback jobQueue;
    private final LegacyTask legacyStore;
    private final SuccessListener successListener;
    /**
     * Set only by a config reply to the login request and never reset here, so every step of
     * connect runs again until one login succeeds.
     */
    private boolean authorized;

    AuthorizedServerConnection(PacketConnection connection, RemoteSession.SessionListener statusListener,
                               @Provided RemoteService authorizer,
                               @Provided JobCallback jobQueue,
                               @Provided LegacyTask legacyStore,
                               @Provided SuccessListener successListener) {
        super(connection, statusListener);
        this.authorizer = authorizer;
        this.jobQueue = jobQueue;
        this.legacyStore = legacyStore;
        this.successListener = successListener;
    }

    @Override
    public final void connect() throws RemoteServiceException, IOException {
        if (this.authorized) return;
        // Without stored credentials no login is possible: the session is closed and the
        // authorizer is given null values before the failure is thrown.
        if (!this.authorizer.isLoggedIn()) {
            this.disconnect();
            this.authorizer.onRegistered(null, null);
            throw new RemoteServiceException(ResourceIds.StringResources.authorize_error_msg_1);
        }
        // Legacy history goes out before the login, through the exchanger's own send; a reply of
        // any type other than location history is ignored.
        if (this.legacyStore.hasLegacyFiles()) {
            final BaseResponse legacyResponse = this.send(this.legacyStore.createRequest());
            if (legacyResponse instanceof LocationHistoryResponse) {
                this.legacyStore.handleSyncResponse((LocationHistoryResponse) legacyResponse);
            }
        }
        final LoginRequest request = this.authorizer.createRequest();
        final long requestStart;
        BaseResponse response;
        try {
            this.connection.send(request);
            // Read after the request is written but before the reply is read, and handed to the
            // authorizer together with the config reply.
            requestStart = SystemClock.elapsedRealtime();
            response = this.connection.receive();
        } catch (final IOException e) {
            // A failed write or read closes the session before the same exception is rethrown.
            this.disconnect();
            throw e;
        }
        if (response instanceof ConfigResponse) {
            this.authorizer.onResponse(requestStart, (ConfigResponse) response);
            this.authorized = true;
            if (this.successListener != null) {
                this.successListener.onSuccess();
            }
        } else if (response instanceof ErrorResponse) {
            ErrorResponse errorResponse = (ErrorResponse) response;
            int errno = errorResponse.getErrno();
            // Errors 10 and 14 give the error's errca and token set to the authorizer and always
            // close the session. Other errors close it only when the reply asks for closing. Every
            // error reply ends in a thrown exception.
            if (errno == 10 || errno == 14) {
                this.authorizer.onRegistered(errorResponse.getErrca(), errorResponse.getTokenSet());
                this.disconnect();
            } else if (errorResponse.isClose()) {
                this.disconnect();
            }
            throw new RemoteServiceException(errorResponse);
        } else if (response == null) {
            this.disconnect();
            throw new EOFException();
        }
        // Reached on a config reply and on any reply type not handled above; the latter leaves
        // authorized false, so the next connect logs in again.
        this.jobQueue.perform(this);
        this.legacyStore.importPoiSettings();
        this.legacyStore.cleanupLegacyData();
    }
}

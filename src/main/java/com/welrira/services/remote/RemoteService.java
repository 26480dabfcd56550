package com.welrira.services.remote;

import com.welrira.net.protocol.messages.ConfigResponse;
import com.welrira.net.protocol.objects.ServiceTerms;
import com.welrira.net.protocol.request.LoginRequest;

/**
 * The client's account with the server, as the session sees it: whether there are credentials,
 * the auth packet that logs in with them, and what to do with the server's answer.
 */
public interface RemoteService {

    /**
     * Whether login and password are stored. Without them no session logs in and no task runs.
     */
    boolean isLoggedIn();

    /**
     * The auth packet, sent first on every authorized session.
     */
    LoginRequest createRequest();

    /**
     * The server refused the credentials (errno 10 or 14): they are dropped, so the app registers
     * again. Both values come from the error reply and may be null.
     */
    void onRegistered(Integer errca, ServiceTerms tokenSet);

    /**
     * The server accepted the credentials.
     *
     * @param localTime elapsedRealtime when the auth packet went out
     */
    void onResponse(long localTime, ConfigResponse response);
}

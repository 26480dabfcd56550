package com.welrira.services.remote;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.LiveRoutesOptions;

import java.io.IOException;

/**
 * One open session with the server. Request and reply alternate: each call sends one packet and
 * reads its reply before it returns.
 */
public interface RemoteSession {

    /**
     * Makes the session ready for use, e.g. logs in. Calling it again on a ready session does
     * nothing.
     */
    void connect() throws RemoteServiceException, IOException;

    /**
     * Sends the packet and returns its reply. An error reply is thrown as RemoteServiceException.
     */
    BaseResponse send(BaseResponse packet) throws RemoteServiceException, IOException;

    /**
     * Sends the packet and reads its reply into the options as it arrives (a ProtocolHandler takes
     * a streamed reply bundle by bundle); an error reply goes to the options too.
     */
    void send(BaseResponse packet, LiveRoutesOptions options) throws IOException;

    /**
     * Closes the connection and tells the session's listener.
     */
    void disconnect();

    /**
     * Told when a session has closed, so that its owner makes a new one next time.
     */
    interface SessionListener {

        void onSessionClosed(RemoteSession session);
    }
}

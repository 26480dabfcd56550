package com.welrira.services.remote;

import com.welrira.net.protocol.ParameterizedBaseRequest;

/**
 * What the connection manager asks of its host while connecting, and what it tells it.
 */
public interface ConnectionHost {

    /**
     * Whether the device is on a restricted (e.g. roaming) network; a failed connect then reports
     * a roaming error.
     */
    boolean isConnectionRestricted();

    /**
     * Whether new connections should take server push packets.
     */
    boolean isActive();

    /**
     * The phone number sent with the connect request when parameters are in use, or null.
     */
    String getFakeMsisdn();

    void cancel();

    /**
     * No server could be reached.
     */
    void onConnectionFailed();

    void onConnected(ParameterizedBaseRequest request);
}

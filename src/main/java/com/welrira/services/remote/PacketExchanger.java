/*
 * Wraps a PacketConnection in a request/response session: each send writes a packet, then waits
 * for a reply or a completion signal and logs the round-trip time. Any IOException during an
 * exchange is logged, closes the session through disconnect and is rethrown, including the
 * EOFException raised when nothing comes back. An ErrorResponse from the peer becomes a
 * RemoteServiceException, and closes the session first when it asks for that. disconnect is the
 * one place that closes the connection and tells the listener.
 */
package com.welrira.services.remote;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.LiveRoutesOptions;
import com.welrira.net.protocol.PacketConnection;
import com.welrira.net.protocol.PacketNames;
import com.welrira.net.protocol.PendingResponse;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;

import java.io.EOFException;
import java.io.IOException;

public class PacketExchanger implements RemoteSession {

    /**
     * Tag for most log lines here; the log lines written before sending use "Exchanger" instead.
     */
    private static final String TAG = "q";

    private final RemoteSession.SessionListener listener;

    protected final PacketConnection connection;

    PacketExchanger(PacketConnection connection, RemoteSession.SessionListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public final void disconnect() {
        connection.close();
        listener.onSessionClosed(this);
    }

    /**
     * Wysyla pakiet i czeka na odpowiedz.
     */
    @Override
    public final BaseResponse send(BaseResponse packet) throws RemoteServiceException, IOException {
        try {
            ClientEventLogger.getInstance().log(LogCategory.NETWORK_COMMUNICATION, "Exchanger", "Sending packet: %s %s %s", PacketNames.describe(packet), packet.type, Thread.currentThread());
            // Elapsed time is logged in seconds: 1250 ms between these two stamps prints as 1.250.
            long startTime = System.currentTimeMillis();
            connection.send(packet);
            BaseResponse response = connection.receive();
            long endTime = System.currentTimeMillis();
            // A null reply is treated as end of stream; the EOFException thrown below is caught by
            // this method's own catch, so the session is disconnected as well.
            if (response != null) {
            	ClientEventLogger.getInstance().log(LogCategory.NETWORK_COMMUNICATION, TAG, "Packet received: %s %s, time: %.3f", PacketNames.typeName(response.type), response.type,
                      ((endTime - startTime) / 1000.0f));
                if (response instanceof ErrorResponse) {
                    ErrorResponse errorResponse = (ErrorResponse) response;
                    // Only an error marked as closing ends the session; either way the caller gets
                    // a RemoteServiceException carrying the error.
                    if (errorResponse.isClose()) {
                        disconnect();
                    }
                    throw new RemoteServiceException(errorResponse);
                }
            } else {
                throw new EOFException();
            }
            return response;
        } catch (IOException e) {
            ClientEventLogger.getInstance().logWithException(LogCategory.NETWORK_COMMUNICATION, TAG, e, "Error exchanging packets, disconnecting");
            disconnect();
            throw e;
        }
    }
    
    @Override
    public final void send(BaseResponse packet, LiveRoutesOptions liveRoutesOptions) throws IOException {
        try {
        	ClientEventLogger.getInstance().log(LogCategory.NETWORK_COMMUNICATION, "Exchanger", "Sending packet: %s %s %s", PacketNames.describe(packet), packet.type, Thread.currentThread());
        	long startTime = System.currentTimeMillis();
            connection.send(packet);
            // No reply is returned here: the connection waits for the response matching this
            // packet and options, and a false result becomes an EOFException that the catch below
            // handles by disconnecting.
            if(connection.awaitResponse(new PendingResponse(packet, liveRoutesOptions))) {
                long endTime = System.currentTimeMillis();
                ClientEventLogger.getInstance().log(LogCategory.NETWORK_COMMUNICATION, TAG, "Response on pocket: %s %s received, time: %.3f", PacketNames.typeName(packet.type), packet.type, ((endTime - startTime) / 1000.0f));
            } else {
                throw new EOFException();
            }
        } catch (IOException e) {
            ClientEventLogger.getInstance().logWithException(LogCategory.NETWORK_COMMUNICATION, TAG, e, "Error exchanging packets, disconnecting");
            disconnect();
            throw e;
        }
    }

    @Override
    public void connect() throws RemoteServiceException, IOException {
    }

}

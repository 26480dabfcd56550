package com.welrira.services.remote;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.PacketNames;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;

/**
 * Takes the packets that the server sends on its own over a socket connection, which stands in for
 * GCM push while the connection is open. UnauthorizedServerConnectionManager sets one on each new
 * connection in GCM_ONLY mode or when the host asks for it.
 */
public class PushListener {

    private static final String TAG = "Push";

    /**
     * Called on the thread that reads the connection, between replies.
     */
    public void onPush(BaseResponse packet) {
        ClientEventLogger.getInstance().log(LogCategory.NETWORK_COMMUNICATION, TAG, "Packet pushed: %s %s", PacketNames.typeName(packet.type), packet.type);
    }
}

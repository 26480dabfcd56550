package com.welrira.legacy;

import com.welrira.net.protocol.messages.LocationHistoryResponse;
import com.welrira.net.protocol.request.LegacyFilesRequest;

/**
 * Moves the data that older versions of the app left in its files directory: the recent points,
 * points and history go to the server in one request, the rest is imported locally.
 */
public interface LegacyTask {

    /**
     * True while any of the files sent to the server is still there.
     */
    boolean hasLegacyFiles();

    LegacyFilesRequest createRequest();

    /**
     * Takes the server's answer to createRequest and deletes the files that were sent.
     */
    void handleSyncResponse(LocationHistoryResponse response);

    /**
     * Must run before cleanupLegacyData, which deletes the category filter file.
     */
    void importPoiSettings();

    /**
     * Imports the locally kept settings and state, then deletes every legacy file.
     */
    void cleanupLegacyData();
}

package com.welrira.map;

import com.welrira.ServerClock;
import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.datamodel.TileRequest;
import com.welrira.services.core.NetworkStateMonitor;

import javax.inject.Inject;

public final class TileAvailabilityChecker implements TileRefreshFilter {

    private final NetworkStateMonitor connection;
    private final ServerClock storage;

    @Inject
    public TileAvailabilityChecker(NetworkStateMonitor connection, ServerClock storage) {
        this.connection = connection;
        this.storage = storage;
    }

    @Override
    public final boolean accepts(TileRequest request) {
        // Accepts only when the tile's version has an age by the server's clock and the network
        // is connected; a null monitor rejects.
        return !(storage.ageOf(request.getVersion()) <= 0) && connection != null && connection.isConnected();
    }
}

package com.welrira.map;

import com.welrira.Account2;
import com.welrira.datamodel.Filter2;
import com.welrira.datamodel.TileRequest;
import com.welrira.services.core.NetworkStateMonitor;

import javax.inject.Inject;

public final class TileAvailabilityChecker implements Filter2 {

    private final NetworkStateMonitor connection;
    private final Account2 storage;

    @Inject
    public TileAvailabilityChecker(NetworkStateMonitor connection, Account2 storage) {
        this.connection = connection;
        this.storage = storage;
    }

    @Override
    public final boolean accept(TileRequest o) {
        // Accepts only when storage has bytes left for the key and the network is connected; a
        // null monitor rejects.
        return !(storage.getAvailableBytes(o.getKey()) <= 0) && connection != null && connection.isConnected();
    }
}

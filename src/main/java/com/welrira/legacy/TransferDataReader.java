package com.welrira.legacy;

import com.welrira.net.protocol.objects.TransferData;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The legacy network counter: the bytes sent and then the bytes received, as two longs.
 */
final class TransferDataReader implements StateReader<TransferData> {

    @Override
    public final TransferData readOdometer(DataInputStream din) throws IOException {
        final long sent = din.readLong();
        final long received = din.readLong();
        return new TransferData(sent, received);
    }

    @Override
    public final String fileName() {
        return "nx.net.mgr";
    }

    @Override
    public final int version() {
        return 1;
    }
}

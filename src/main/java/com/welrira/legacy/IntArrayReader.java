package com.welrira.legacy;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The legacy voice data: an int length followed by that many ints, in stored order.
 */
final class IntArrayReader implements StateReader<int[]> {

    @Override
    public final int[] readOdometer(DataInputStream din) throws IOException {
        return readInts(din);
    }

    /**
     * A negative length is a broken file and throws IOException, like a short one.
     */
    static int[] readInts(DataInputStream din) throws IOException {
        final int length = din.readInt();
        if (length < 0) {
            throw new IOException("negative length: " + length);
        }
        final int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = din.readInt();
        }
        return values;
    }

    @Override
    public final String fileName() {
        return "nx.sound.mgr";
    }

    @Override
    public final int version() {
        return 1;
    }
}

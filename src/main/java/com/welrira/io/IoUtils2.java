package com.welrira.io;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils2 {

    private IoUtils2() {
    }

    /**
     * Closes the stream, if there is one, and hands back what closing it threw instead of
     * throwing: null when it closed cleanly or there was nothing to close.
     */
    public static IOException unwrap(Closeable stream) {
        if (stream == null)
            return null;

        try {
            stream.close();
            return null;
        } catch (IOException e) {
            return e;
        }
    }

    public static void closeQuietly(Closeable stream) {
        unwrap(stream);
    }
}

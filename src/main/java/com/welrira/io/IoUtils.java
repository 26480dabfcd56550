package com.welrira.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    public static final String TAG = "a";

    private IoUtils() {
    }

    /**
     * Closes the stream; a null stream or a failure to close is not reported to the caller.
     */
    public static void closeQuietly(InputStream stream) {
        // A failure to close is ignored.
        unwrap(stream);
    }

    /**
     * Closes the stream; a null stream or a failure to close is not reported to the caller.
     */
    public static void closeQuietly(OutputStream stream) {
        // A failure to close is ignored.
        unwrap(stream);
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

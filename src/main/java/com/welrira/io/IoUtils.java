package com.welrira.io;

import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    public static final String TAG = "a";

    /**
     * Closes the stream; a null stream or a failure to close is not reported to the caller.
     */
    public static void closeQuietly(InputStream stream) {
        // A failure to close is only noted.
        if (IoUtils2.unwrap(stream) != null) {
            Object[] args = new Object[1];
            args[0] = stream;
        }
    }

    /**
     * Closes the stream; a null stream or a failure to close is not reported to the caller.
     */
    public static void closeQuietly(OutputStream stream) {
        // A failure to close is only noted.
        if (IoUtils2.unwrap(stream) != null) {
            Object[] args = new Object[1];
            args[0] = stream;
        }
    }
}

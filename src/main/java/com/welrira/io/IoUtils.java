package com.welrira.io;

import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    public static final String TAG = "a";

    /**
     * Closes the stream; a null stream or a failure to close is not reported to the caller.
     */
    public static void closeQuietly(InputStream stream) {
        // A failure to close is ignored.
        IoUtils2.unwrap(stream);
    }

    /**
     * Closes the stream; a null stream or a failure to close is not reported to the caller.
     */
    public static void closeQuietly(OutputStream stream) {
        // A failure to close is ignored.
        IoUtils2.unwrap(stream);
    }
}

package com.welrira.io;

import java.io.ByteArrayOutputStream;

/**
 * Collects written bytes in memory; after close, bytes holds everything written.
 */
public final class BytesOutput extends ByteArrayOutputStream {

    public byte[] bytes;

    @Override
    public void close() {
        bytes = toByteArray();
    }
}

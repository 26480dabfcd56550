package com.welrira;

import android.os.SystemClock;

/**
 * The server's clock as an offset from elapsedRealtime, which is the local time the offset is
 * measured against.
 */
public final class ServerClockImpl implements ServerClock {

    private volatile long offset;

    private long serverNow;

    @Override
    public final void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public final void prepare() {
        serverNow = SystemClock.elapsedRealtime() + offset;
    }

    @Override
    public final long ageOf(long timestamp) {
        return serverNow - timestamp;
    }
}

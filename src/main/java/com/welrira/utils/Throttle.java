/*
 * Rate limiter on the uptime clock. hasElapsed returns true only when more than the interval has
 * passed since the last mark, and it then restarts the period itself. mark restarts the period
 * without checking.
 */
package com.welrira.utils;

import android.os.SystemClock;

public class Throttle {
    private long interval;
    private long lastMark;

    public Throttle(final long interval) {
        setInterval(interval);
    }

    private synchronized void setInterval(final long interval) {
        this.interval = interval;
    }

    public final synchronized void mark() {
        this.lastMark = SystemClock.elapsedRealtime();
    }

    public final synchronized boolean isIntervalElapsed() {
        return hasElapsed(interval);
    }

    public final synchronized boolean hasElapsed(final long interval) {
        final long now = SystemClock.elapsedRealtime();
        if (now > this.lastMark + interval) {
            this.lastMark = now;
            return true;
        }
        return false;
    }
}

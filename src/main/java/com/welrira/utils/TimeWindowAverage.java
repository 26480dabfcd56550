package com.welrira.utils;

import java.util.ArrayDeque;

/**
 * A moving average over a time window of the given number of seconds. Each sample is a value (for
 * example a distance in metres) covered during a duration in milliseconds; the average is the sum
 * of the values per second of the summed durations (metres per second for distances). The oldest
 * samples are dropped while the newer ones still cover the window; the newest sample is always
 * kept, so a single sample longer than the window still gives its own rate.
 */
public class TimeWindowAverage {
    private final long windowMillis;
    private final ArrayDeque<Long> durations = new ArrayDeque<>();
    private final ArrayDeque<Double> values = new ArrayDeque<>();
    private long totalMillis;
    private double totalValue;

    public TimeWindowAverage(final int windowSeconds) {
        this.windowMillis = windowSeconds * 1000L;
    }

    public final synchronized void add(final long durationMillis, final double value) {
        this.durations.addLast(durationMillis);
        this.values.addLast(value);
        this.totalMillis += durationMillis;
        this.totalValue += value;
        // Drop the oldest samples while the rest still cover the window.
        while (this.durations.size() > 1 && this.totalMillis - this.durations.peekFirst() >= this.windowMillis) {
            this.totalMillis -= this.durations.removeFirst();
            this.totalValue -= this.values.removeFirst();
        }
    }

    /**
     * Returns the value per second over the window, or 0 while the samples cover no time.
     */
    public final synchronized float getAverage() {
        if (this.totalMillis <= 0L) {
            return 0.0F;
        }
        return (float) (this.totalValue * 1000.0 / this.totalMillis);
    }
}

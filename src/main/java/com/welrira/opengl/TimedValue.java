/*
 * Travel estimate built from a distance and an absolute arrival time, measured against a fixed
 * now; either value left null reads as zero.
 */
package com.welrira.opengl;

import com.welrira.opengl.haze.TravelEstimate;

public final class TimedValue implements TravelEstimate {
    private final Double distance;
    private final Long arrivalTime;
    private final long now;

    public TimedValue(Double distance, Long arrivalTime, long now) {
        super();
        this.distance = distance;
        this.arrivalTime = arrivalTime;
        this.now = now;
    }

    @Override
    public final double getDistance() {
        return this.distance != null ? this.distance : 0;
    }

    /**
     * Example: arrival 130500 and now 10500 give 120000 / 1000 = 120. Integer division truncates,
     * and an arrival before now gives a negative result.
     */
    @Override
    public final long getTravelTime() {
        // milliseconds to seconds
        return this.arrivalTime != null ? (this.arrivalTime - this.now) / 1000 : 0;
    }
}

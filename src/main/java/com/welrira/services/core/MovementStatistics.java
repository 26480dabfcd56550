package com.welrira.services.core;

/**
 * The movement figures that LocationTracker keeps from accepted fixes.
 */
public interface MovementStatistics {

    /**
     * Drops the current speed to zero, e.g. when the fixes stop.
     */
    void resetSpeed();

    /**
     * The average speed over the long time window, in metres per second.
     */
    float getLongTermAverage();
}

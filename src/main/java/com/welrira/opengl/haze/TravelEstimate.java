package com.welrira.opengl.haze;

/**
 * What a route call-out shows: the distance left and the travel time in seconds.
 */
public interface TravelEstimate {
    double getDistance();

    long getTravelTime();
}

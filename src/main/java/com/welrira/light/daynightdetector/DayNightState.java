package com.welrira.light.daynightdetector;

/**
 * Day/night state provider interface.
 */
public interface DayNightState
{
    /**
     * Returns true if we suspect it's day, false - if we suspect it's night.
     *
     * @return true if this is day, false otherwise (night)
     */
    boolean isDay();

    /**
     * Returns the log that receives prediction details.
     *
     * @return prediction log
     */
    PredictionLog getPredictor();
}

package com.welrira.light.daynightdetector;

/**
 * Where the day/night predictors write what they decided. message and args are a format string
 * and its values.
 */
public interface PredictionLog {

    void log(String tag, String message, Object... args);
}

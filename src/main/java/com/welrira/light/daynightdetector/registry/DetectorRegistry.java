package com.welrira.light.daynightdetector.registry;

import com.welrira.light.daynightdetector.activity.ActivityListener;

/**
 * Holds the detector that the recognised user activities go to: the day/night service sets it
 * when it resumes.
 */
public final class DetectorRegistry {
    private static final DetectorRegistry INSTANCE = new DetectorRegistry();

    public volatile ActivityListener listener;

    private DetectorRegistry() {
    }

    public static DetectorRegistry getInstance() {
        return INSTANCE;
    }
}

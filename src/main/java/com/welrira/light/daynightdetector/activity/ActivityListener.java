package com.welrira.light.daynightdetector.activity;

import com.google.android.gms.location.DetectedActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Told of each activity that the activity recognition reports.
 */
public interface ActivityListener
{
    void onActivityRecognized( @NotNull DetectedActivity activity );
}

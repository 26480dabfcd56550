package com.welrira.light.daynightdetector;

import com.welrira.light.daynightdetector.data.LightDataEntry;

/**
 * Takes labelled light samples to learn from.
 */
public interface LightDataSink
{
    void accept( LightDataEntry entry );
}

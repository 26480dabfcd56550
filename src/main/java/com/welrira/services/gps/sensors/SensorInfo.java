package com.welrira.services.gps.sensors;

import android.content.Context;

/**
 * The device's location facts that the client description reports.
 */
public interface SensorInfo {

    /**
     * Whether the device allows mock locations, read through the given context, or through the
     * source's own when it is null.
     */
    Boolean describe(Context context);
}

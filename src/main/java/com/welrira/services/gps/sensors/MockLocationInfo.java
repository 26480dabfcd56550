package com.welrira.services.gps.sensors;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the developer setting that allows mock locations.
 */
public final class MockLocationInfo implements SensorInfo {

    private final Context context;

    public MockLocationInfo(Context context) {
        this.context = context;
    }

    @Override
    public final Boolean describe(Context context) {
        final Context source = context != null ? context : this.context;
        return !"0".equals(Settings.Secure.getString(source.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
    }
}

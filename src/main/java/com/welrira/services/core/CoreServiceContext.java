package com.welrira.services.core;

import android.os.Build;

/**
 * Base of the app's core service. So far it holds only what the client event log needs; the
 * service itself comes with the core service.
 */
public abstract class CoreServiceContext extends android.app.Service {

    /**
     * Platform details stored with a crash log: the Android release and API level.
     */
    public static final String CRASH_LOG_SOURCE = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
}

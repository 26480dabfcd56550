package com.welrira.ui.activity.map;

import com.welrira.core.lifecycle.cleanup.SessionCleaner;

/**
 * Sets MapViewActivity's package-private injected field for the component.
 */
public final class MapViewActivityInjector {

    private MapViewActivityInjector() {
    }

    public static void injectCleaner(MapViewActivity activity, SessionCleaner cleaner) {
        activity.injectedCleaner = cleaner;
    }
}

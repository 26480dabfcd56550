package com.welrira;

import com.welrira.lifecycle.tracking.api.ConnectionGate;
import com.welrira.ui.controller.MapController;

/**
 * The app-wide object graph. Application builds it in onCreate, injects itself and registers the
 * returned lifecycle callbacks.
 */
public interface ApplicationComponent {

    void inject(Application application);

    /**
     * The map screen's controller with its GL map presenter; the service makes it once.
     */
    MapController mapController();

    /**
     * The single foreground tracker; its consumers ask it whether the app is in background.
     */
    ConnectionGate lifecycleCallbacks();
}

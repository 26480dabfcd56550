package com.welrira.lifecycle.tracking.api;

/**
 * Hears when the app goes to background (true) or comes back to foreground (false).
 */
public interface ForegroundListener {

    void onForegroundChanged(boolean background);
}

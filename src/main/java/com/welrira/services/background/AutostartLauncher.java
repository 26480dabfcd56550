package com.welrira.services.background;

/**
 * Starts the app when Bluetooth auto-start asks for it: at once, or later through the user.
 */
public interface AutostartLauncher {

    void startApp();

    void startAppDeferred();
}

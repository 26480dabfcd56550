package com.welrira.services.background;

/**
 * The notifications that tell the user about the app's automatic start and stop.
 */
public interface AppStateNotifications {

    void showShouldBeClosedNotification();

    void showAutoStopNotification();

    void showAutoStartNotification();
}

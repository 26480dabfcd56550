package com.welrira.services.notifications2;

/**
 * The screen that is told when new server messages have arrived (the main menu shows them in a
 * dialog).
 */
public interface NotificationObserver {
    void onServerMessagesAvailable();
}

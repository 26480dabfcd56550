package com.welrira.ui.activity.core;

/**
 * A screen that offers voice search to its search fragment.
 */
public interface ServiceCallbacks {
    boolean isVoiceSearchAvailable();

    void startVoiceSearch();
}

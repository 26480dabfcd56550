package com.welrira;

/**
 * Switches for optional parts of the app, read when the component builds them.
 */
public final class AppFeatures {

    /**
     * When set, the shared ContextRegistry is the server-backed try-or-buy prompt; otherwise it is
     * NullContextProvider, which never has a prompt.
     */
    public static boolean contextServiceEnabled = true;

    private AppFeatures() {
    }
}

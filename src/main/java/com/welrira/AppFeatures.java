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

    /**
     * When set, the credentials are kept in ContextCredentialStore's own files; otherwise in the
     * plain CredentialStore files.
     */
    public static boolean useContextCredentials = false;

    private AppFeatures() {
    }
}

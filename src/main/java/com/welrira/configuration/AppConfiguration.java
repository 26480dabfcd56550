package com.welrira.configuration;

/**
 * Switches for developer builds. All are off in a release.
 */
public final class AppConfiguration {

    /**
     * Developer options at run time: a failed connect keeps the stored server list, a connect is
     * shown in a toast, the fake MSISDN setting is sent, the light sensor drives day and night.
     */
    public static boolean enabled;

    /**
     * Connect requests carry parameters (the MSISDN header).
     */
    public static boolean useParameters;

    /**
     * Debug build: extra checks and drawing, errors rethrown.
     */
    public static final boolean DEBUG = false;

    public static final boolean debug = DEBUG;

    public static final boolean debugMode = DEBUG;

    private AppConfiguration() {
    }
}

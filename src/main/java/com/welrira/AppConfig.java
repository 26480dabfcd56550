package com.welrira;

/**
 * Build-time constants of this build of the app.
 */
public final class AppConfig {

    /**
     * Log tag of the roaming protector.
     */
    public static final String TAG = "WelriRa";

    /**
     * Package-name prefix of the flavor apps whose presence silences this app's reminders and
     * widget. Blank in this build, so no package scan is done.
     */
    public static final String flavorPackagePrefix = "";

    /**
     * Test builds treat the account-data download as successful by default.
     */
    public static final boolean testMode = false;

    /**
     * Shows the personal-data (GDPR) information on the service details screen.
     */
    public static final boolean rodoInfoEnabled = true;

    private AppConfig() {
    }
}

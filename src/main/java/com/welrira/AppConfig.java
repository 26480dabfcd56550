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

    /**
     * Release build: conversion reports are sent only in release builds.
     */
    public static final boolean isRelease = true;

    /**
     * Starts the roaming protector (roamingprotector.light) when the context service starts.
     */
    public static final boolean roamingProtectorLight = true;

    /**
     * Warning type 26 opens the voice note popup instead of the opposite-direction popup.
     */
    public static final boolean voiceNotesEnabled = true;

    /**
     * Shows the rate-app entry in the slider menu and the rate link in the what's-new dialog.
     */
    public static final boolean rateAppEnabled = true;

    /**
     * Offers sharing of points (share buttons and menu options).
     */
    public static final boolean sharingEnabled = true;

    /**
     * Shows the augmented-reality button on point and search result lists.
     */
    public static final boolean augmentedRealityEnabled = true;

    /**
     * Nicknames are used in registration and in the ranking statistics.
     */
    public static final boolean nicknamesEnabled = true;

    /**
     * The device's Google account names may be read to suggest e-mail addresses.
     */
    public static final boolean accountsSupported = true;

    /**
     * Shows the what's-new entry in the help menu.
     */
    public static final boolean whatsNewEnabled = true;

    /**
     * Shows the server's try-or-buy prompt as a banner on the home menu (tap opens the shop).
     */
    public static final boolean trialBannerEnabled = true;

    /**
     * In a registration mode that is neither MSISDN nor e-mail, the account menu offers the e-mail
     * registration entry instead of the profile entries. Off in this build (profile by ID).
     */
    public static final boolean emailRegistrationInfo = false;

    private AppConfig() {
    }
}

package com.welrira.services.core;

/**
 * The account of this device as the start flow and the registration screens see it: the
 * credentials that the server gave are kept in the credential store. A registration that stored
 * its credentials stays in progress until the screen that ran it resets the manager, so that a
 * screen bound again starts no second one. A forced registration sends a registered user through
 * the registration again.
 */
public final class RegistrationManager {

    private final CredentialStore credentials;

    private boolean forceRegistration;

    private boolean inProgress;

    public RegistrationManager(CredentialStore credentials) {
        this.credentials = credentials;
    }

    /**
     * True while credentials are stored and no new registration is forced.
     */
    public final synchronized boolean isRegistered() {
        return credentials.hasCredentials() && !forceRegistration;
    }

    public final synchronized void setForceRegistration(boolean force) {
        this.forceRegistration = force;
    }

    public final synchronized boolean isInProgress() {
        return inProgress;
    }

    /**
     * Ends the registration in progress, so that the next one can start.
     */
    public final synchronized void reset() {
        inProgress = false;
    }

    /**
     * The id that the server registered this device under, or null before a registration.
     */
    public final synchronized String getRegistrationId() {
        return credentials.password;
    }

    /**
     * Stores the credentials of a registration (the login first, then the id that the server gave
     * it); on success the registration is in progress and no longer forced. False when they could
     * not be written; the stored credentials are then dropped.
     */
    public final synchronized boolean saveCredentials(String login, String registrationId, boolean preserveSession) {
        boolean saved = credentials.saveCredentials(login, registrationId, preserveSession);
        if (saved) {
            forceRegistration = false;
            inProgress = true;
        }
        return saved;
    }

    /**
     * Registers without asking the server, with the given credentials.
     */
    public final void register(String login, String registrationId, boolean preserveSession) {
        saveCredentials(login, registrationId, preserveSession);
    }
}

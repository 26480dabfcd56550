package com.welrira.services.core;

/**
 * Whether this device has an account on the server.
 */
public interface AuthProvider {

    boolean hasCredentials();
}

package com.welrira.services.core.server;

/**
 * Told each time a session has logged in.
 */
public interface SuccessListener {

    void onSuccess();
}

package com.welrira.services.core.logs.storage;

/**
 * Told when a log task has finished, with whether its batch was written.
 */
public interface SendCallback {

    void finishSend(boolean success);
}

package com.welrira;

/**
 * The server's clock as the client knows it, and the ages measured against it.
 */
public interface ServerClock {

    /**
     * Server time minus the local time at which the server's answer was asked for.
     */
    void setOffset(long offset);

    /**
     * Called once before a run of ageOf calls.
     */
    void prepare();

    /**
     * Milliseconds from the given server timestamp to now.
     */
    long ageOf(long timestamp);
}

package com.welrira.services.useractivity;

/**
 * A buffer of activity lists that is kept in storage and can be read back from it.
 */
public interface ActivityProvider {

    /**
     * Loads the stored lists again; they replace the buffer when the load completes.
     */
    void reload();
}

package com.welrira.data;

/**
 * What the start flow shows about a legacy data restore. The flags stay set until the screen that
 * reports them clears them.
 */
public final class LegacyDataRestoreManager {

    /**
     * A restore ran to its end.
     */
    public volatile boolean restoreFinished;

    /**
     * The legacy data was restored.
     */
    public volatile boolean restoreStatus;
}

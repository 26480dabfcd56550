package com.welrira.data;

/**
 * Outcome of one legacy data restore: both flags false means it finished, or never started.
 */
public final class LegacyRestoreResult {

    /**
     * The old app's exporter has not answered yet.
     */
    public boolean exportPending;

    /**
     * The old app's exporter refused to give out its data.
     */
    public boolean exportRejected;
}

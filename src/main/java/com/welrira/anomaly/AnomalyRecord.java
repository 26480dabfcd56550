package com.welrira.anomaly;

/**
 * How often one report was seen in its current burst, and whether it was already logged.
 */
final class AnomalyRecord {
    long lastSeen;
    int count;
    boolean reported;

    AnomalyRecord(long time) {
        restart(time);
    }

    /**
     * Starts a new burst with this sighting as its first.
     */
    void restart(long time) {
        this.lastSeen = time;
        this.count = 1;
        this.reported = false;
    }
}

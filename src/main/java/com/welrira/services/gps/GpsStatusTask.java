package com.welrira.services.gps;

/**
 * Runs on the GPS thread after the GPS engine has stopped: the tracked GPS position is dropped and
 * the current position falls back to the network fix, if any.
 */
final class GpsStatusTask implements Runnable {

    private final GpsWorkerThread worker;

    GpsStatusTask(GpsWorkerThread worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.clearGpsLocation();
        this.worker.currentLocationInfo();
    }
}

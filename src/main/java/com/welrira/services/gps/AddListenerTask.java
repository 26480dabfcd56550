package com.welrira.services.gps;

import com.welrira.net.protocol.objects.LocationInfo;

/**
 * Runs on the GPS thread when a listener is added: the listener is told the current position at
 * once, so it does not wait for the next fix.
 */
final class AddListenerTask implements Runnable {

    private final GpsWorkerThread worker;
    private final PositionListener listener;

    AddListenerTask(GpsWorkerThread worker, PositionListener listener) {
        this.worker = worker;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final LocationInfo current = this.worker.getLocationInfo();
        if (current != null)
            this.listener.onLocationUpdate(true, current, 0.0f);
    }
}

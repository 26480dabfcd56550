package com.welrira.services.gps;

import android.content.Context;
import android.location.GpsStatus;

import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.services.core.logs.EventLogger;

/**
 * The location service as its GPS worker and location sources see it: the platform callbacks, the
 * position listeners, the recorded track and the log.
 */
public interface ServiceCallbacks extends LocationCallbacks, GpsStatus.Listener {

    /**
     * True once after the first accepted fix.
     */
    boolean consumeFixed();

    LocationInfo getLastLocationInfo();

    void addListener(PositionListener listener);

    boolean removeListener(PositionListener listener);

    Iterable<PositionListener> getListeners();

    /**
     * Tells every listener that the position was cleared.
     */
    void resetListeners();

    /**
     * The track not sent yet; empty while an export waits for its outcome.
     */
    LocationInfoList getProviderInfo();

    /**
     * The whole recorded track.
     */
    LocationInfoList getProviderStatus();

    /**
     * The last export was not sent: the next one hands out the same entries again.
     */
    void start();

    /**
     * The last export was sent: its entries are dropped.
     */
    void stop();

    /**
     * Saves the track unless it is older than the given sequence.
     */
    void configure(Context context, Integer sequence);

    /**
     * Sets the sequence of the stored track and loads it.
     */
    void configureWithInt(Context context, int sequence);

    /**
     * The last three positions.
     */
    LocationInfoList getLastLocationsSnapshot();

    EventLogger getLogger();
}

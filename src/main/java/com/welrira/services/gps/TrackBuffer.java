/*
 * Holds the in-memory track of fixes, loaded from and saved to TrackStorage by background tasks
 * and exported in batches. New entries are accepted only after a load has completed and while the
 * ActivityOptions gate is active. Exporting records a trackOffset and returns a snapshot;
 * discardSentLocations then drops the exported prefix, and resetOffset must run before another
 * non-empty export. Every non-private method except the constructor is synchronized on the buffer.
 */
package com.welrira.services.gps;

import android.content.Context;
import android.os.SystemClock;

import com.welrira.datamodel.GridPoint;
import com.welrira.events.EventBus;
import com.welrira.logging.DebugLog;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.services.storage.TaskConfig;
import com.welrira.utils.LimitedList;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class TrackBuffer implements LocationInfoTask.LocationListCallback {

    /**
     * Created with a limit of 3 * 60 * 60 = 10800 entries.
     */
    private final List<LocationInfo> locations = new LimitedList<LocationInfo>(3 * 60 * 60);
    private volatile Integer trackOffset = null;
    private volatile Integer minSequence;
    private volatile boolean loaded;
    private final TaskConfig storage;
    private final ActivityOptions gate;
    private EventBus settings;
    private long lastUpdateTime;

    TrackBuffer(ActivityOptions gate, EventBus settings, Context context) {
        this.gate = gate;
        this.settings = settings;
        this.storage = new TrackStorage(context);
    }

    final synchronized void saveTrackIfNewer(Context context, Integer sequence) {
        // Saving runs unless a minimum sequence is set and this one is below it; clearing loaded
        // first means fixes arriving after the save starts are dropped until the next
        // onLocationsLoaded.
        if (minSequence == null || minSequence <= sequence) {
            loaded = false;
            new SaveTrackTask(context, settings, storage).execute(locations.toArray(new LocationInfo[locations.size()]));
        }
    }

    public final synchronized void loadTrack(Context context) {
        new LocationInfoTask(context, settings, this, storage).execute();
    }

    final synchronized void setSequenceAndLoad(Context context, int sequence) {
        minSequence = sequence;
        loadTrack(context);
    }

    @Override
    public final synchronized void onLocationsLoaded(List<LocationInfo> locations) {
        // A load that arrives while the buffer is already loaded is ignored, so it cannot
        // overwrite fixes recorded since.
        if (loaded) {
            return;
        }
        this.locations.clear();
        this.locations.addAll(locations);
        loaded = true;
    }

    public final synchronized void onFix(LocationFix location) {
        recordFix(location);
    }

    final synchronized void onFixForced(LocationFix location) {
        recordFix(location);
    }

    final synchronized void onFixIfStale(LocationFix location) {
        // elapsedRealtime is monotonic; with lastUpdateTime starting at 0, the first call records
        // once the device has been up for over 30 s.
        boolean stale = SystemClock.elapsedRealtime() - lastUpdateTime > 30000;
        if (stale) {
            recordFix(location);
        }
    }

    private void recordFix(LocationFix location) {
        if (!gate.isActive() || !loaded) {
            DebugLog.trace();
            return;
        }
        GridPoint gridPoint = new GridPoint(location.location.getLatitude(), location.location.getLongitude());
        Float speed = location.location.getSpeed();
        Float bearing = location.getBearing();
        Float finalAccuracy = location.getAccuracy();
        Date gpsTime = new Date(location.location.getTime());
        Date systemTime = new Date(System.currentTimeMillis());
        LocationInfo.Provider provider = LocationInfoFactory.resolveProvider(location);
        // adjustAccuracy derives the fourth field from accuracy and provider, while the raw
        // accuracy is kept in the sixth.
        locations.add(new LocationInfo(gridPoint, speed, bearing, LocationInfo.adjustAccuracy(finalAccuracy, provider), gpsTime, finalAccuracy, systemTime, gpsTime, provider));
        lastUpdateTime = SystemClock.elapsedRealtime();
    }

    final synchronized void discardSentLocations() {
        final LocationInfo[] oldList = snapshotLocations();
        Integer offset = trackOffset;
        if (offset != null) {
            locations.clear();
            // Entries before the offset were exported, so only later ones survive: with 100
            // exported and 5 added since, 105 entries shrink to those 5. trackOffset stays set.
            final LocationInfo[] sentLocations = new LocationInfo[oldList.length - offset];
            System.arraycopy(oldList, offset, sentLocations, 0, sentLocations.length);
            locations.addAll(Arrays.asList(sentLocations));
        }
    }

    final synchronized void resetOffset() {
        trackOffset = null;
    }


    public final synchronized LocationInfoList exportTrack() {
        // While an export is outstanding, further exports return an empty list.
        if (trackOffset != null) {
            return new LocationInfoList(new LocationInfo[0]);
        }
        trackOffset = locations.size();
        LocationInfo[] snapshot = snapshotLocations();
        return new LocationInfoList(snapshot);
    }

    private LocationInfo[] snapshotLocations() {
        return locations.toArray(new LocationInfo[locations.size()]);
    }

    public interface ActivityOptions {
        boolean isActive();
    }

    final synchronized void addLocation(LocationInfo info) {
        if (info != null && loaded) {
            locations.add(info);
        }
    }

    final synchronized LocationInfoList getTrackSnapshot() {
        return new LocationInfoList(snapshotLocations());
    }
}

/*
 * Tracks whether GPS fixes keep arriving and holds the state that NotificationTask reads to decide
 * on the poor-GPS notification. The constructor registers a receiver for that notification's
 * dismiss and touch broadcasts and starts a single-thread scheduler that runs NotificationTask at
 * once and then every 3 s. onLocationUpdate records each new GPS fix and ends any loss, reset()
 * marks the start of a loss together with a device snapshot, and isTimedOut() compares both
 * timestamps with elapsedRealtime. The timestamps change under the monitor's lock, while the flags
 * are volatile because the listener, the receiver and the scheduler thread all write them.
 */
package com.welrira.services.context;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Display;
import android.view.WindowManager;

import com.welrira.logging.DebugLog;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.core.AuthProvider;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.gps.PositionListener;
import com.welrira.ui.activity.core.TelematicsActivity;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Monitors position loss.
 */
public class PositionLossMonitor implements PositionListener {
    static final String logTag = "u";
    /**
     * Zero means no loss is pending; reset() sets it and a new GPS fix clears it.
     */
    private long positionLossTimestamp;
    /**
     * Stays zero until the first GPS fix, so the update timeout cannot fire before any fix has
     * arrived.
     */
    private long positionUpdateTimestamp;
    private Date lastGpsTime;
    /**
     * True from posting until the receiver gets the dismiss or touch broadcast.
     */
    volatile boolean notificationShown;
    volatile boolean notificationLocked;
    /**
     * Cleared when the service stops; no notification is posted from then on.
     */
    volatile boolean enabled = true;
    /**
     * Device state at the start of the current loss, or null when no loss is pending; it is
     * written under the monitor's lock.
     */
    Snapshot snapshotData;
    final Context context;
    final AuthProvider registry;
    final ScheduledExecutorService scheduler;
    /**
     * Random for each instance, so broadcasts that do not carry this instance's token are ignored
     * by its receiver.
     */
    final String broadcastToken = UUID.randomUUID().toString();

    PositionLossMonitor(Context context, AuthProvider registry) {
        // A single thread means ticks never overlap.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.context = context;
        this.registry = registry;

        IntentFilter telematicsFilter = new IntentFilter();
        telematicsFilter.addAction("telematics.hiden");
        telematicsFilter.addAction("telematics.touched");
        this.context.registerReceiver(this.telematicsReceiver, telematicsFilter);

        this.scheduler.scheduleAtFixedRate(new NotificationTask(this), 0, 3, TimeUnit.SECONDS);
    }

    @Override
    public final void onLocationUpdate(boolean mocked, final LocationInfo locationInfo, float avgSatelliteCnr) {
        DebugLog.trace();
        // Other providers match no case and change nothing.
        switch (locationInfo.provider) {
            case GPS: case GPS_MOCK: case GPS_UNKNOWN: case ENFORCED_FUSED:
                // only GPS position resets the position loss notification
                synchronized (PositionLossMonitor.this) {
                    // While no fix comes, the GPS worker hands its last one on again every 3 s:
                    // only a fix of another time is a new position.
                    if (locationInfo.gpsTime != null && locationInfo.gpsTime.equals(lastGpsTime)) {
                        break;
                    }
                    lastGpsTime = locationInfo.gpsTime;
                    // Clearing the loss timestamp and snapshot ends the loss, and unlocking allows
                    // a new notification after the next timeout.
                    positionLossTimestamp = 0L;
                    snapshotData = null;
                    positionUpdateTimestamp = SystemClock.elapsedRealtime();
                    notificationLocked = false;
                }
                break;
        }
    }

    @Override
    public final void reset() {
        // Without credentials no loss is recorded.
        if(registry.hasCredentials()) {
            // The snapshot queries system services, so it is taken before the lock is acquired.
            final Snapshot snapshot = captureSnapshot();
            synchronized (PositionLossMonitor.this) {
                // Only the first reset() of a loss sets the time; later calls keep it, so the 30 s
                // count starts at the first call. Example: calls at 10 s and 20 s lead to a
                // timeout after 40 s.
                if (positionLossTimestamp == 0L) {
                    positionLossTimestamp = SystemClock.elapsedRealtime();
                    snapshotData = snapshot;

                    final String logMessage = String.format("positionLost(): positionLossTimestamp: %s, snapshotData: %s",
                            positionLossTimestamp, snapshotData);
                    ClientEventLogger.getInstance().log(LogCategory.GPS, logTag, logMessage);
                }
            }
        }
    }

    final BroadcastReceiver telematicsReceiver = new BroadcastReceiver(){
        @Override
        public final void onReceive(Context context, Intent intent) {
            DebugLog.trace();
            if (intent == null)
                return;
            // Also drops intents without a token, because equals(null) is false.
            if (!broadcastToken.equals(intent.getStringExtra("extra.token")))
                return;
            // The dismiss action comes from the delete intent and the touch action from the
            // content intent; both clear the shown flag.
            if ("telematics.hiden".equals(intent.getAction()))
                notificationShown = false;
            if ("telematics.touched".equals(intent.getAction())) {
                notificationShown = false;
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                // non-activity context.
                context.startActivity(new Intent(context, TelematicsActivity.class)
                		.putExtras(intent.getExtras())
                		.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };
    
    /**
     * Removes the notification shown, if any.
     */
    final void stop() {
        cancelNotification();
    }

    final void cancelNotification() {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(7);
    }

    final Snapshot captureSnapshot() {
        final Snapshot data = new Snapshot();
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Display.getState() exists from API 20 (KITKAT_WATCH); older releases use
        // PowerManager.isScreenOn().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            final int displayState = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getState();
            DebugLog.trace();
            data.screenOn = displayState == Display.STATE_ON;
        } else {
            data.screenOn = powerManager.isScreenOn();
        }
        final ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        DebugLog.trace();
        // This is a stricter test than the visible check in NotificationTask, so a process that is
        // visible but not in front is recorded as not in the foreground.
        data.foreground = myProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports whether the GPS provider is enabled in settings, not whether it has a fix.
        data.gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return data;
    }

    final boolean isTimedOut() {
        synchronized (PositionLossMonitor.this) {
            // When a timestamp is zero its difference is simply elapsed time since boot, so each
            // timeout also checks that its timestamp is non-zero.
            final long timeSinceLastPositionLoss = SystemClock.elapsedRealtime() - positionLossTimestamp;
            final long timeSinceLastPositionUpdate = SystemClock.elapsedRealtime() - positionUpdateTimestamp;

            // Example: loss recorded at 100000 ms and tick at 131000 ms gives 31000 > 30000, a
            // loss timeout; last fix at 50000 ms and tick at 351000 ms gives 301000 > 300000, an
            // update timeout.
            boolean positionLossTimeoutOccured = (positionLossTimestamp != 0 && timeSinceLastPositionLoss > 30000);
            boolean positionUpdateTimeoutOccured = (positionUpdateTimestamp != 0 && timeSinceLastPositionUpdate > 300000);

            ClientEventLogger.getInstance().log(LogCategory.GPS, logTag, String.format("doesTimeoutOccurred(): positionLossTimestamp: %s, timeSinceLastPositionLoss: %s, " +
                    "positionUpdateTimestamp: %s, timeSinceLastPositionUpdate: %s", positionLossTimestamp, timeSinceLastPositionLoss, positionUpdateTimestamp, timeSinceLastPositionUpdate));

            return (positionLossTimeoutOccured || positionUpdateTimeoutOccured);
        }
    }

    static void logHeartbeat() {
        DebugLog.trace();
    }

    final class Snapshot {
        boolean screenOn;
        boolean gpsEnabled;
        boolean foreground;
        
        @Override
        public final String toString() {
            return String.format("[Snapshot screenOn=%s, gps=%s, foreground=%s]", screenOn, gpsEnabled, foreground);
        }
        
    }
}

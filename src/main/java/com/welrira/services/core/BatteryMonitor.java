package com.welrira.services.core;

import static android.content.Intent.ACTION_BATTERY_CHANGED;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;

/**
 * Tracks charger state and battery level from ACTION_BATTERY_CHANGED broadcasts and logs each
 * change. The constructor registers the inner receiver and at once applies the sticky intent that
 * registerReceiver returns, so the state is known before the first broadcast. The receiver passes
 * every later broadcast to onBatteryChanged. That method compares the broadcast with the last
 * stored values and logs only what differs.
 */
public final class BatteryMonitor {

    final Context context;

    /**
     * The single receiver instance that the constructor registers for battery broadcasts.
     */
    final BatteryMonitor.BatteryReceiver receiver = new BatteryReceiver();

    private final EventLogger logger;

    private boolean charging;

    /**
     * Starts at 0, so the first reading is logged unless it is also 0.
     */
    private float batteryLevel;

    BatteryMonitor(Context context, EventLogger logger) {
        this.context = context;
        this.logger = logger;
        // For this sticky action the call returns the last battery intent, or null when none has
        // been sent yet.
        Intent initialState = context.registerReceiver(receiver, new IntentFilter(ACTION_BATTERY_CHANGED));

        if (initialState != null) {
            onBatteryChanged(initialState);
        } else {
            // Without an initial intent the monitor assumes no charger and keeps the level at 0
            // until the first broadcast.
            this.charging = false;
        }
    }

    final void onBatteryChanged(Intent intent) {
        if (ACTION_BATTERY_CHANGED.equals(intent.getAction())) {

            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            boolean wasCharging = charging;
            // Only AC and USB count as plugged; any other plug type, or the -1 default when the
            // extra is absent, counts as not charging.
            boolean plugged = chargePlug == BatteryManager.BATTERY_PLUGGED_AC ||
                    chargePlug == BatteryManager.BATTERY_PLUGGED_USB;

            if (wasCharging != plugged) {
                charging = plugged;
                logger.log(LogCategory.BATTERY, "level", "chargerPlugged: %s", Boolean.valueOf(charging));
            }

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int max = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // The level is a fraction of the scale, for example 45 / 100 = 0.45; if both extras
            // are absent, -1 / -1 gives 1.0.
            float batteryPct = level / (float) max;
            // The old and new values are logged before the field is updated, so the message shows
            // the transition, for example 0.45->0.46.
            if (batteryLevel != batteryPct) {
                logger.log(LogCategory.BATTERY, "level", "battery: %s->%s, plugged: %s", Float.valueOf(batteryLevel),
                        Float.valueOf(batteryPct), Boolean.valueOf(charging));
                batteryLevel = batteryPct;
            }
        }
    }

    final class BatteryReceiver extends BroadcastReceiver {

        private BatteryReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Each receipt is logged with the receiver instance before the intent is handed to
            // onBatteryChanged.
            ClientEventLogger.getInstance().log(LogCategory.SYSTEM, "Broadcasting",
                    "BatteryReceiver onReceive called %s", this);
            onBatteryChanged(intent);
        }
    }
}

/*
 * Turns GPS broadcast intents into integer status codes for a GpsStatusListener, logging each
 * receipt first; createIntentFilter lists the two actions the receiver handles.
 */
package com.welrira.services.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;

final class GpsStatusReceiver extends BroadcastReceiver {
    private final GpsStatusListener listener;

    public interface GpsStatusListener {
        void onGpsStatusChanged(int status);
    }

    public GpsStatusReceiver(GpsStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ClientEventLogger.getInstance().log(LogCategory.SYSTEM, "Broadcasting", "GpsStatusReceiver onReceive called %s", this);
        // A missing "enabled" extra counts as false.
        boolean on = intent.getBooleanExtra("enabled", false);
        if ("android.location.GPS_FIX_CHANGE".equals(intent.getAction())) {
            // A fix-change broadcast yields 2 when enabled is true and 1 otherwise; an
            // enabled-change broadcast yields 0 only when GPS is switched off, and switching it on
            // reports nothing.
            listener.onGpsStatusChanged(on ? 2 : 1);
        } else if ("android.location.GPS_ENABLED_CHANGE".equals(intent.getAction()) && !on) {
            listener.onGpsStatusChanged(0);
        }
    }

    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.location.GPS_ENABLED_CHANGE");
        filter.addAction("android.location.GPS_FIX_CHANGE");
        return filter;
    }
}

/*
 * Turns traffic alerts into output the user sees. onTraffic posts a notification with the total
 * amount transferred, and onMessage opens WarningActivity with the given message.
 */
package com.welrira.roamingprotector.light.traffic;

import com.welrira.legacy.R;
import com.welrira.map.system.api.AppContext;
import com.welrira.roamingprotector.light.helpers.ProtectorSettings;
import com.welrira.roamingprotector.light.helpers.RoamingNotifications;
import com.welrira.roamingprotector.light.stats.TrafficPair;
import com.welrira.roamingprotector.light.traffic.alert.AlertSink;
import com.welrira.roamingprotector.light.ui.WarningActivity;
import com.welrira.ui.activity.core.WebViewActivity;

final class TrafficNotifier implements AlertSink {
    private final AppContext contextProvider;

    TrafficNotifier(AppContext contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final void onTraffic(TrafficPair traffic) {
        // Nothing is shown when notifications are disabled. Vibration and sound follow their own
        // settings, which are read again on each call.
        if (ProtectorSettings.isNotificationEnabled(this.contextProvider.getContext())) {
            final boolean playSound = ProtectorSettings.isSoundEnabled(this.contextProvider.getContext());
            // The R.string.data_transfered text, with traffic.sum() formatted by formatSize, is
            // built twice and passed as both text arguments of the notification.
            final String description = this.contextProvider.getString(
                    R.string.data_transfered,
                    RoamingNotifications.formatSize(traffic.sum()));
            // WebViewActivity is passed as the activity class for the notification.
            RoamingNotifications.showNotification(
                    this.contextProvider.getContext(),
                    WebViewActivity.class,
                    description,
                    this.contextProvider.getString(R.string.data_transfered,
                            RoamingNotifications.formatSize(
                                    traffic.sum())),
                    ProtectorSettings.isVibrationEnabled(this.contextProvider.getContext()),
                    playSound,
                    false,
                    false);
        }
    }

    @Override
    public final void onMessage(String message) {
        WarningActivity.launch(this.contextProvider.getContext(), message);
    }
}

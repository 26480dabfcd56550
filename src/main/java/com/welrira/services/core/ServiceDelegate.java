package com.welrira.services.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.welrira.settings.RegistryKeys;

/**
 * Takes the app-wide local broadcasts for its service: KILL_ALL (the close action of the
 * notification, or a screen closing the app) asks the service to stop; RESET_DRIVING_STATS (the
 * settings' data reset) clears the on-board computer's statistics; ROAMING_HANDLED (the roaming
 * warning closed) marks roaming accepted, so the screens don't warn again; WEBTRIP_HANDLED (the
 * web planner's route dialog closed) with "don't show again" turns received web trips off. Listens from
 * construction until release.
 */
public final class ServiceDelegate extends BroadcastReceiver {
    private final CoreServiceContext service;

    public ServiceDelegate(CoreServiceContext service) {
        this.service = service;
        LocalBroadcastManager.getInstance(service).registerReceiver(this, IntentAction.KILL_ALL.createFilter());
        LocalBroadcastManager.getInstance(service).registerReceiver(this, IntentAction.RESET_DRIVING_STATS.createFilter());
        LocalBroadcastManager.getInstance(service).registerReceiver(this, IntentAction.ROAMING_HANDLED.createFilter());
        LocalBroadcastManager.getInstance(service).registerReceiver(this, IntentAction.WEBTRIP_HANDLED.createFilter());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (IntentAction.RESET_DRIVING_STATS.createIntent().getAction().equals(intent.getAction())) {
            service.session.settings.drivingStats.reset();
        } else if (IntentAction.ROAMING_HANDLED.createIntent().getAction().equals(intent.getAction())) {
            service.roamingAccepted = true;
        } else if (IntentAction.WEBTRIP_HANDLED.createIntent().getAction().equals(intent.getAction())) {
            if (new TimestampIntentAction(intent).disabled) {
                service.registry.putBoolean(RegistryKeys.WEBTRIP_ALLOWED, false);
            }
        } else {
            service.requestStop();
        }
    }

    final void release() {
        LocalBroadcastManager.getInstance(service).unregisterReceiver(this);
    }
}

package com.welrira.services.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Takes the app-wide local broadcasts for its service: KILL_ALL (the close action of the
 * notification, or a screen closing the app) asks the service to stop. Listens from construction
 * until release.
 */
public final class ServiceDelegate extends BroadcastReceiver {
    private final CoreServiceContext service;

    public ServiceDelegate(CoreServiceContext service) {
        this.service = service;
        LocalBroadcastManager.getInstance(service).registerReceiver(this, IntentAction.KILL_ALL.createFilter());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.requestStop();
    }

    final void release() {
        LocalBroadcastManager.getInstance(service).unregisterReceiver(this);
    }
}

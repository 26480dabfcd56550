package com.welrira.services.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Local broadcasts between the activities and the services. Each action string is the fixed
 * prefix plus the constant name (KILL_ALL is "com.welrira.actions.ACTION_KILL_ALL"), so renaming a
 * constant changes the broadcast action it sends and matches.
 */
public enum IntentAction {

    KILL_ALL, SERVICE_INITIALIZED, POST_REGISTRATION, CANCEL_JOB, QUERY_JOB_STATUS, REQUEST_TRAVEL_TIME,
    STORE_POINT, DELETE_POINT, UPDATE_SOUND_SETTINGS, RESET_DRIVING_STATS, RESET_NETWORK_TRANSFER,
    QUERY_SURROUNDINGS_STATUS, ROAMING_HANDLED, WEBTRIP_HANDLED;

    private final String actionName;

    IntentAction() {
        this.actionName = "com.welrira.actions.ACTION_" + name();
    }

    public final Intent createIntent() {
        return new Intent(actionName);
    }

    public final IntentFilter createFilter() {
        return new IntentFilter(actionName);
    }

    /**
     * Sends the action as a local broadcast, so only receivers in this process get it.
     */
    public final void send(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(createIntent());
    }

    /**
     * Sends the action as a local broadcast with the extras of the given data.
     */
    public final void send(Context context, BroadcastData data) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(data.putExtras(createIntent()));
    }
}

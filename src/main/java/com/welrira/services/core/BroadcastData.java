package com.welrira.services.core;

import android.content.Intent;

/**
 * Data that travels as extras of an {@link IntentAction} broadcast.
 */
public abstract class BroadcastData {

    /**
     * Puts this data's extras into the intent and returns the same intent.
     */
    abstract Intent putExtras(Intent intent);
}

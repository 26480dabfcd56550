package com.welrira.services.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Commands from the screens to the services about one running job (query its status, cancel it),
 * sent as local broadcasts that carry the job id.
 */
public final class ServiceCommands {

    private ServiceCommands() {
    }

    public static void send(IntentAction action, Context context, long jobId) {
        Intent intent = action.createIntent().putExtra("param.job_id", jobId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

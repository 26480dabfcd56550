package com.welrira.services.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.utils.DataChunkParcelable;

/**
 * Commands from the screens to the services about one running job (query its status, cancel it)
 * or one point, sent as local broadcasts that carry the job id or the point.
 */
public final class ServiceCommands {

    private ServiceCommands() {
    }

    public static void send(IntentAction action, Context context, long jobId) {
        Intent intent = action.createIntent().putExtra("param.job_id", jobId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A command about one point (its travel time, storing it, deleting it), with the point as
     * extra "param.point".
     */
    public static void send(IntentAction action, Context context, FavoriteLocation point) {
        Intent intent = action.createIntent().putExtra("param.point", DataChunkParcelable.fromBuilder(point));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

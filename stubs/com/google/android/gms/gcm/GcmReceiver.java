// Stand-in for Google Play services' GcmReceiver (not served by any registry here): the wakeful
// receiver that hands GCM messages to the app's service. There is no GCM service on this device;
// a message broadcast to it (as Play services would send it) goes on to the app's service that
// takes the same action, under a wake lock; completeWakefulIntent is WakefulBroadcastReceiver's.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(intent).setComponent(null).setPackage(context.getPackageName()));
    }
}

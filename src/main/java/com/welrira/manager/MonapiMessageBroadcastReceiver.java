/*
 * Turns an incoming broadcast into a screen: it copies the broadcast's extras, tags the copy with
 * a generated message-uid and starts MonapiReceivedActivity with it.
 */
package com.welrira.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrira.Feature;
import com.welrira.ui.activity.core.MonapiReceivedActivity;
import com.welrira.utils.FeatureUtils;

public class MonapiMessageBroadcastReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
        if ("getne".equals("legacy") && FeatureUtils.isEnabled(Feature.SMS, context)) {
        	return;
        }

        Bundle extras = new Bundle(intent.getExtras());
        // The uid joins the current millisecond count, '@' and the class's toString form, which
        // begins with 'class '.
        extras.putString("message-uid", System.currentTimeMillis() + "@" + getClass());
        // The receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required for
        // startActivity to succeed here.
        context.startActivity(new Intent(context, MonapiReceivedActivity.class).putExtras(extras).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

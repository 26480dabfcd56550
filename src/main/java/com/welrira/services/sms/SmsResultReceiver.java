/*
 * Relays SMS outcome broadcasts to in-app listeners. createSendIntent and createDeliveryIntent
 * build the intents a sender wraps in PendingIntents, each carrying its message id. The platform
 * broadcasts them back, and onReceive, registered with createStatusFilter, turns each one into a
 * local broadcast under a single action. Listeners subscribe with createLocalFilter and read the
 * id and the result.
 */
package com.welrira.services.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.utils.FormatUtils;

public final class SmsResultReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        ClientEventLogger.getInstance().log(LogCategory.SYSTEM, "Broadcasting", "SMSSendReceiver onReceive called %s", this);
        String action = intent.getAction();
        // A missing id is reported as -1.
        long messageId = intent.getLongExtra("message.id", -1);

        if ((context.getPackageName() + ".SMS_SEND").equals(action)) {
            Intent localIntent = new Intent(SmsResultReceiver.getLocalBroadcastAction(context))
                    .putExtra("message.id", messageId)
                    .putExtra("message.result", getResultCode());
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        } else if ((context.getPackageName() + ".SMS_DELIVERY").equals(action) || (context.getPackageName() + ".SMS_UNKNOWN_STATUS").equals(action)) {
            final int RESULT_UNKNOWN = Integer.MIN_VALUE;
            Intent localIntent = new Intent(SmsResultReceiver.getLocalBroadcastAction(context))
                    .putExtra("message.id", messageId)
                    .putExtra("message.result", RESULT_UNKNOWN);
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        }

    }


    public static Intent createSendIntent(Context context, long messageId) {
        return new Intent(context.getPackageName() + ".SMS_SEND")
                .putExtra("message.id", messageId);
    }

    public static Intent createDeliveryIntent(Context context, long messageId) {
        return new Intent(context.getPackageName() + ".SMS_DELIVERY")
                .putExtra("message.id", messageId);
    }

    public static Intent createSmsIntent(String body, String address) {
        // With a blank address the URI is just "sms:"; the body goes under both EXTRA_TEXT and
        // "sms_body", and the address extra is added only when it is not blank.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + (FormatUtils.isNotBlank(address) ? address : "")))
                .putExtra(Intent.EXTRA_TEXT, body)
                .putExtra("sms_body", body);
        if (FormatUtils.isNotBlank(address)) {
            intent.putExtra("address", address);
        }
        return intent;
    }

    public static IntentFilter createLocalFilter(Context context) {
        return new IntentFilter(SmsResultReceiver.getLocalBroadcastAction(context));
    }

    /**
     * These are the three actions onReceive understands, each prefixed with the package name so
     * other apps' broadcasts do not match.
     */
    public static IntentFilter createStatusFilter(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getPackageName() + ".SMS_DELIVERY");
        filter.addAction(context.getPackageName() + ".SMS_SEND");
        filter.addAction(context.getPackageName() + ".SMS_UNKNOWN_STATUS");
        return filter;
    }

    private static String getLocalBroadcastAction(Context context) {
        return context.getPackageName() + ".SMS_LOCAL_BROADCAST";
    }
}

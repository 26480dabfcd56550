/*
 * Formats byte counts, classifies the active network as home, roaming or other, looks up app
 * labels and settings screens, and builds and posts the roaming protector's notifications.
 * getBigDataWarning compares a new data-use total with the old one, using the ProtectorSettings
 * thresholds and the UidPrefsStore limit, and returns the text to show or null. showNotification
 * posts alerts under one fixed ID, while buildForegroundNotification only builds the ongoing
 * service notification on another channel and leaves posting to the caller.
 */
package com.welrira.roamingprotector.light.helpers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.welrira.legacy.R;
import com.welrira.map.core.common.ResourceContext;
import com.welrira.roamingprotector.light.UidPrefsStore;
import com.welrira.roamingprotector.light.data.NetworkInterface;
import com.welrira.services.notifications.NaviNotificationCompat;
import com.welrira.utils.FormatUtils;

import java.util.StringTokenizer;

public final class RoamingNotifications {

    /**
     * Android vibrate pattern: wait 50 ms, vibrate 100 ms, pause 100 ms, vibrate 100 ms.
     */
    private final static long[] vibrationPattern = {50, 100, 100, 100};

    /**
     * Picks the largest unit below the value in steps of 1024 and prints two decimals, e.g. 1536
     * gives 1.50 KB and 5,242,880 gives 5.00 MB, while 512 stays as 512.00 B. The long literal in
     * the last two branches keeps 1024 to the fourth power from overflowing int arithmetic. Output
     * follows the default locale, so the decimal mark can be a comma.
     */
    @SuppressLint("DefaultLocale")
    public static String formatSize(double size) {
        final String sizeName;
        if (size < 1024) {
            sizeName = "B";
        } else if (size < 1024 * 1024) {
            size /= 1024;
            sizeName = "KB";
        } else if (size < 1024 * 1024 * 1024) {
            size /= 1024 * 1024;
            sizeName = "MB";
        } else if (size < 1024l * 1024 * 1024 * 1024) {
            size /= 1024 * 1024 * 1024;
            sizeName = "GB";
        } else {
            size /= 1024l * 1024 * 1024 * 1024;
            sizeName = "TB";
        }
        return String.format("%.2f %s", size, sizeName);
    }

    /**
     * StringTokenizer drops empty tokens, so runs of separators or leading and trailing ones yield
     * no empty entries; "a,,b" with "," gives [a, b]. countTokens is read before any token is
     * taken, so the array is sized exactly, and an empty line gives an empty array.
     */
    public static String[] splitTokens(String line, String separators) {
        final StringTokenizer st = new StringTokenizer(line, separators);
        final String[] result = new String[st.countTokens()];
        for (int i = 0; st.hasMoreTokens(); ++i) {
            result[i] = st.nextToken();
        }
        return result;
    }

    /**
     * Falls back to the package name when the package manager gives no label.
     */
    public static String getAppLabel(PackageManager packageManager, ApplicationInfo applicationInfo) {
        final CharSequence charSequence = packageManager.getApplicationLabel(applicationInfo);
        return (charSequence == null ? applicationInfo.packageName : charSequence).toString();
    }

    /**
     * Returns null when there is no active network; otherwise the connection type and a roaming
     * flag go to NetworkInterface.fromType.
     */
    public static NetworkInterface getCurrentNetworkInterface(Context context) {
        final NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        final int type = info.getType();
        boolean isRoaming = false;
        // roaming means the SIM country differs from the network country; not checked on CDMA phones
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            final String simCountry = manager.getSimCountryIso();
            final String networkCountry = manager.getNetworkCountryIso();
            // Both ISO codes must be non-blank; a missing code, or a difference in case only such
            // as "de" against "DE", leaves the flag false.
            isRoaming = FormatUtils.isNotBlank(simCountry) && FormatUtils.isNotBlank(networkCountry) && !simCountry.equalsIgnoreCase(networkCountry);
        }
        return NetworkInterface.fromType(type, isRoaming);
    }

    /**
     * Opens the system app-details screen for the given package through a package: URI.
     */
    @SuppressLint("InlinedApi")
    public static void openAppSettings(Context context, String packageName) {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * The title is always the service title string; titleText only sets the ticker, and text fills
     * both the collapsed line and the big-text style. Every call uses notification ID 6, so a new
     * alert replaces the one still showing instead of stacking.
     */
    public static void showNotification(Context context, Class<?> activityClass, String text, String titleText, boolean vibrate, boolean sound, boolean ongoing, boolean autoCancel) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent notifyIntent = new Intent(context, activityClass)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder builder = NaviNotificationCompat.createBuilder(context, NaviNotificationCompat.NaviNotificationChannel.ROAMING_PROTECTOR_NOTIFY_CHANNEL);
        builder
                .setContentTitle(context.getString(R.string.protector_service_title))
                .setContentText(text)
                .setTicker(titleText);
        if (vibrate) {
            builder.setVibrate(vibrationPattern);
        }
        if (sound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(text));
        builder
                .setAutoCancel(autoCancel)
                .setContentIntent(pendingIntent)
                .setOngoing(ongoing)
                .setSmallIcon(R.drawable.rp_icon);
        notificationManager.notify(6, builder.build());
    }

    /**
     * Builds without posting; setOngoing(true) keeps it from being swiped away, and it carries no
     * body text.
     */
    public static final Notification buildForegroundNotification(Context context, Class<?> activityClass) {
        final Intent notifyIntent = new Intent(context, activityClass)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
        final NotificationCompat.Builder builder = NaviNotificationCompat.createBuilder(context, NaviNotificationCompat.NaviNotificationChannel.ROAMING_PROTECTOR_CHANNEL);
        builder
                .setContentTitle(context.getString(R.string.protector_service_title))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setSmallIcon(R.drawable.rp_icon);
        return builder.build();
    }

    /**
     * Returns the warning text, or null when no boundary was crossed. First it checks the
     * ProtectorSettings thresholds: old 0.5 MiB and new 1.2 MiB crosses 1 MiB, but an old value
     * exactly on a threshold fails the strict less-than. Otherwise it looks for a change of 10 MiB
     * bucket (10 << 20 = 10,485,760 bytes): old 9 MiB and new 11 MiB fall in buckets 0 and 1, so
     * the warning is returned, with the very-big-data text added when the new total exceeds the
     * stored big data limit.
     */
    public static String getBigDataWarning(ResourceContext activity, long datause, long oldDataUse) {
        final String warningMessage = activity.formatString(R.string.big_data_warning, RoamingNotifications.formatSize(datause));
        for (long thresholdBytes : ProtectorSettings.thresholds) {
            if (datause > thresholdBytes && oldDataUse < thresholdBytes) {
                return warningMessage;
            }
        }
        if (datause / (10 << 20) != oldDataUse / (10 << 20)) {
            if (datause > UidPrefsStore.getInstance(activity).getBigDataLimit()) {
                return warningMessage + "\n\n" + activity.formatString(R.string.verry_big_data_warning, RoamingNotifications.formatSize(UidPrefsStore.getInstance(activity).getBigDataLimit()));
            } else {
                return warningMessage;
            }
        } else {
            return null;
        }
    }
}

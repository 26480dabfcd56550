/*
 * Wraps notification setup so one call site works both before and after Android O. Each enum
 * constant fixes a channel id, a title string resource, a vibration flag and an importance. When
 * both the device and the app's target SDK are O or later, createBuilder registers the channel
 * with the system and binds the builder to it; otherwise it returns a plain builder. The apply
 * methods then put light, vibration and sound settings either on that registered channel or
 * directly on the builder. On O and later they look the channel up by id, so createBuilder must
 * have run for that channel first. showNotification and cancelNotification post or remove a
 * notification by its numeric id.
 */
package com.welrira.services.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welrira.resources.ResourceIds;
import com.welrira.net.protocol.objects.LightSettings;

public final class NaviNotificationCompat {

    /**
     * Each constant's channelId is the key the system stores its channel under. The two roaming
     * constants share a title resource but not an id, so they stay separate channels.
     */
    public enum NaviNotificationChannel {
        ONLINE_NOTIFICATION_CHANNEL("navi_online_channel", ResourceIds.StringResources.online_notification_name, true,
                NotificationManager.IMPORTANCE_DEFAULT),
        MAIN_CHANNEL("navi_main", ResourceIds.StringResources.main_notification_name, false,
                NotificationManager.IMPORTANCE_LOW),
        SILENT_CHANNEL("navi_silent", ResourceIds.StringResources.silent_notification_name, false,
                NotificationManager.IMPORTANCE_NONE),
        IMPORTANT_CHANNEL("navi_important", ResourceIds.StringResources.important_notification_name, true,
                NotificationManager.IMPORTANCE_HIGH),
        ROAMING_PROTECTOR_CHANNEL("roaming_protector", ResourceIds.StringResources.roaming_protector, true,
                NotificationManager.IMPORTANCE_DEFAULT),

        ROAMING_PROTECTOR_NOTIFY_CHANNEL("roaming_protector_notify", ResourceIds.StringResources.roaming_protector, true,
                NotificationManager.IMPORTANCE_DEFAULT),

        BLUETOOTH_CHANNEL("navi_blutooth", ResourceIds.StringResources.bluetooth_notification_name, false,
                NotificationManager.IMPORTANCE_DEFAULT);

        public final String channelId;
        /**
         * This one flag drives both enableVibration and enableLights in createBuilder.
         */
        private final boolean vibrationEnabled;
        private final int importance;
        private final int titleResId;

        NaviNotificationChannel(String channelId, int titleResId, boolean vibrationEnabled, int importance) {
            this.channelId = channelId;
            this.titleResId = titleResId;
            this.vibrationEnabled = vibrationEnabled;
            this.importance = importance;
        }
    }

    public static NotificationCompat.Builder createBuilder(Context context, NaviNotificationChannel channel) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Both checks are needed: channels exist only from O on, and the channel requirement
        // applies to apps targeting O, so an app with an older target keeps builder-level
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the system service is missing, the builder is returned without a channel id
            // instead of failing.
            if (manager == null) {
                return builder;
            }
            NotificationChannel notificationChannel = new NotificationChannel(channel.channelId,
                    context.getString(channel.titleResId),
                    channel.importance);
            notificationChannel.enableVibration(channel.vibrationEnabled);
            notificationChannel.enableLights(channel.vibrationEnabled);
            builder.setChannelId(channel.channelId);
            // Registering an id that already exists does not create a duplicate channel, so this
            // can run every time a builder is made.
            manager.createNotificationChannel(notificationChannel);
        }

        return builder;
    }

    public static void applyLights(Context context, NotificationCompat.Builder builder, LightSettings lightSettings, NaviNotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            // The channel is fetched by id, so it must already have been registered by
            // createBuilder for this constant.
            NotificationChannel notificationChannel = manager.getNotificationChannel(channel.channelId);
            // channels only take the light colour; on/off durations apply to older builders only
            notificationChannel.setLightColor(lightSettings.color);
            manager.createNotificationChannel(notificationChannel);
        } else {
            // On the pre-O path, the colour and the on/off durations in milliseconds are set only
            // on this builder, so they affect only notifications built from it.
            builder.setLights(lightSettings.color, lightSettings.onMillis, lightSettings.offMillis);
        }
    }

    public static void applyVibration(Context context, NotificationCompat.Builder builder, long[] vibration, NaviNotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            NotificationChannel notificationChannel = manager.getNotificationChannel(channel.channelId);
            // The pattern uses the platform layout: an initial delay, then alternating on and off
            // durations. For example, {0, 300, 200, 300} buzzes twice for 300 ms with a 200 ms
            // gap.
            notificationChannel.setVibrationPattern(vibration);
            manager.createNotificationChannel(notificationChannel);
        } else {
            builder.setVibrate(vibration);
        }
    }

    public static void applySound(Context context, NotificationCompat.Builder builder, Uri sound, NaviNotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            NotificationChannel notificationChannel = manager.getNotificationChannel(channel.channelId);
            // The channel API takes the sound together with audio attributes. Marking the usage as
            // notification lets the system treat it as a notification sound.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                    .build();
            notificationChannel.setSound(sound, audioAttributes);
            manager.createNotificationChannel(notificationChannel);
        } else {
            builder.setSound(sound);
        }
    }

    public static void showNotification(Context context, Notification notification, int id) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service, the post is skipped silently.
        if (notificationManager == null) {
            return;
        }
        // Posting again with the same id replaces the notification already shown.
        notificationManager.notify(id, notification);
    }

    public static void cancelNotification(Context context, int id) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service, nothing is cancelled.
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(id);
    }
}

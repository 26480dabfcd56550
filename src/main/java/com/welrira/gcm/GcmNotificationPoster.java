/*
 * Turns a NotifyDefinition into a system notification on the online channel and records what
 * happened in a shared GcmMessageBuilder. showNotification fills in the title, text and icons and
 * maps the numeric action type to a forwarded intent. It wraps click and dismiss broadcasts in
 * PendingIntents; both are aimed at GcmActionReceiver and tagged with the definition's id. Missing
 * icons fall back to bundled drawables and leave a note on the message. Lights, vibration and
 * sound are applied last, then the notification is posted under one fixed id.
 */
package com.welrira.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.LightSettings;
import com.welrira.net.protocol.objects.NotifyDefinition;
import com.welrira.net.protocol.objects.NotificationPayload;
import com.welrira.services.core.CompactMapStore;
import com.welrira.services.core.SessionService;
import com.welrira.services.notifications.NaviNotificationCompat;
import com.welrira.ui.activity.core.IntentsHandlerActivity;
import com.welrira.ui.activity.menus.settings.preference.SettingsPreferenceActivity;
import com.welrira.ui.graphics.icons.IconRenderer;
import com.welrira.ui.graphics.icons.IconSet;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;

import org.microemu.android.MicroEmulator;

/**
* Posts an online notification described by a {@link NotifyDefinition}.
*/
final class GcmNotificationPoster {

    private final Service service;
    /**
     * Owned by the caller and changed here: notificationId, notes and silent are written while the
     * notification is built, so the caller reads them after showNotification returns.
     */
    private final GcmMessageBuilder message;
    /**
     * May be null; the large-icon lookup and the settings-screen case then go without the context
     * service.
     */
    private final ContextProvider provider;

    GcmNotificationPoster(Service service, GcmMessageBuilder message, ContextProvider provider) {
        this.service = service;
        this.message = message;
        this.provider = provider;
    }

    final void showNotification(NotifyDefinition notify) {
        NotificationCompat.Builder notification = NaviNotificationCompat.createBuilder(this.service, NaviNotificationCompat.NaviNotificationChannel.ONLINE_NOTIFICATION_CHANNEL);

        // Set first, so the id is recorded even when an unknown action type returns before
        // anything is posted.
        message.notificationId = notify.id;

        notification.setContentTitle(notify.title);
        notification.setContentText(notify.text);
        notification.setAutoCancel(true);

        {
            String iconName = notify.iconName;
            int icon = 0;
            // getIdentifier yields 0 when this package has no drawable of that trimmed name, so a
            // null or unknown name takes the else branch. That branch uses the bundled notify
            // icon, adds a note such as "Status icon not found: null" and, on API 21 and later,
            // sets the accent color.
            if (iconName != null && (icon = service.getResources().getIdentifier(iconName.trim(), "drawable", service.getPackageName())) > 0) {
                notification.setSmallIcon(icon);
            } else {
                message.addNote("Status icon not found: " + iconName);
                notification.setSmallIcon(R.drawable.notify);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notification.setColor(this.service.getResources().getColor(R.color.navi_accented));
                }
            }

            String ticker = notify.ticker;
            if (ticker != null) {
                notification.setTicker(ticker);
            }

            Integer actionType = notify.actionType;

            String actionUri = notify.actionUri;

            String popupMessage = notify.popupMessage;
            long originatingId = notify.id;
            GcmSettingsScreen settingsScreen = GcmSettingsScreen.fromKey(notify.settingsScreen);
            NotificationPayload payload = notify.payload;

            String actionName = service.getPackageName() + ".gcm.ON_NOTIFY_CLICKED";

            Intent forwardIntent = null;
            // A null action type leaves forwardIntent null, so the click broadcast carries no forwarded
            // intent. Types 0 and -1 open the same screen.
            if (actionType != null) {
                switch (actionType) {
                // Each case builds the intent the click should lead to: case 1 views actionUri
                // directly, and the others open MicroEmulator or IntentsHandlerActivity with an
                // action string and extras.
                case 1:
                    forwardIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUri));
                    break;
                case 0:
                case -1:
                    forwardIntent = new Intent(this.service, MicroEmulator.class);
                    break;
                case 2:
                    forwardIntent = new Intent(this.service, IntentsHandlerActivity.class).setAction("action.buy");
                    break;
                case 3:
                    forwardIntent = new Intent(this.service, IntentsHandlerActivity.class).setAction("action.show").putExtra("extra.uri", actionUri);
                    break;
                case 4:
                    forwardIntent = new Intent(this.service, IntentsHandlerActivity.class).setAction("action.popup").putExtra("extra.popup.message", popupMessage);
                    break;
                case 5:
                    forwardIntent = new Intent(this.service, IntentsHandlerActivity.class).setAction("action.stats");
                    if (FormatUtils.isNotEmpty(actionUri)) {
                        forwardIntent.putExtra("extra.uri", Uri.parse(actionUri));
                    }
                    break;
                case 7:
                    // Any of provider, context service and session may be missing; the settings
                    // extra is then built with null routes and warnings instead of failing.
                    SessionService session = this.provider != null && this.provider.getContextService() != null ? this.provider.getContextService().session : null;
                    CompactMapStore store = session != null ? session.getProfile() : null;
                    forwardIntent = new Intent(this.service, IntentsHandlerActivity.class).setAction("action.show.settings");
                    forwardIntent.putExtra("extra.settings.screen", SettingsPreferenceActivity.createScreenExtra(this.service, settingsScreen, store != null ? store.store.getRoutes() : null, store != null ? store.store.getWarnings() : null));
                    forwardIntent.putExtra("extra.popup.message", popupMessage);
                    break;
                case 8:
                    forwardIntent = new Intent(this.service, IntentsHandlerActivity.class).setAction("action.settings.change").putExtra("extra.setting.prompt", DataChunkParcelable.fromBuilder(payload));
                    break;
                // Any other value, for example 6, returns here; notificationId is already set and
                // notes may hold an icon note, but silent is not touched.
                default:
                    // unknown action: nothing is posted
                    return;
                }
            }

            // The click broadcast wraps the forwarded intent under "forward".
            // FLAG_ACTIVITY_NEW_TASK is set on it because an activity launched from outside an
            // activity context needs a new task.
            Intent onNotifyClicked = new Intent(actionName);
            if (forwardIntent != null) {
                forwardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                onNotifyClicked.putExtra("forward", forwardIntent);
            }
            Intent onNotifyCancelled = new Intent(service.getPackageName() + ".gcm.ON_NOTIFY_CANCELLED");
            // Both broadcasts carry the definition's id so the receiver can tell which
            // notification was clicked or dismissed.
            onNotifyClicked.putExtra("extra.id", originatingId);
            onNotifyCancelled.putExtra("extra.id", originatingId);
            ComponentName actionReceiver = new ComponentName(this.service, GcmActionReceiver.class);
            onNotifyClicked.setComponent(actionReceiver);
            onNotifyCancelled.setComponent(actionReceiver);

            // Both use request code 0, but their actions differ, so they remain two distinct
            // PendingIntents. FLAG_CANCEL_CURRENT drops any earlier one with the same action, so
            // the new extras are delivered rather than stale ones.
            PendingIntent pendingNotifyClicked = PendingIntent.getBroadcast(this.service, 0, onNotifyClicked, PendingIntent.FLAG_CANCEL_CURRENT);
            PendingIntent pendingNotifyCancelled = PendingIntent.getBroadcast(this.service, 0, onNotifyCancelled, PendingIntent.FLAG_CANCEL_CURRENT);

            notification.setContentIntent(pendingNotifyClicked);
            notification.setDeleteIntent(pendingNotifyCancelled);
        }

        Bitmap largeIcon = null;
        {
            String largeIconShop = notify.iconSetName;
            Integer largeIconId = notify.iconId;
            // A large icon needs both the set name and the icon id. The set is chosen by
            // IconStoreKind.fromCode, and indexOf returning -1 means the set lacks that id.
            if (largeIconShop != null && largeIconId != null) {
                IconSet iconSet = null;
                if (this.provider != null) {
                    iconSet = this.provider.getContextService().drawableFactory.getIconStore(IconStoreKind.fromCode(largeIconShop));
                }
                if (iconSet != null) {
                    int iconIndex = iconSet.indexOf(largeIconId);
                    if (iconIndex != -1) {
                        largeIcon = IconRenderer.renderIcon(iconSet, iconIndex);
                    }
                }
                if (largeIcon != null) {
                    notification.setLargeIcon(largeIcon);
                }
            }
            // Reached on every failure above, including a missing name or id, which gives a note
            // like "Icon not found: null/null" next to the bundled app icon.
            if (largeIcon == null) {
                notification.setLargeIcon(BitmapFactory.decodeResource(this.service.getResources(), R.drawable.icon));
                message.addNote("Icon not found: " + largeIconShop + "/" + largeIconId);
            }
        }

        // Lights and the vibration pattern go through NaviNotificationCompat with the same channel
        // the builder was created for; a null value leaves that setting alone.
        LightSettings light = notify.lights;
        if(light != null) {
            NaviNotificationCompat.applyLights(this.service, notification, light, NaviNotificationCompat.NaviNotificationChannel.ONLINE_NOTIFICATION_CHANNEL);
        }

        long[] vibrate = notify.getVibration();
        if (vibrate != null) {
            NaviNotificationCompat.applyVibration(this.service, notification, vibrate, NaviNotificationCompat.NaviNotificationChannel.ONLINE_NOTIFICATION_CHANNEL);
        }

        // sound is a Boolean: null counts as false, and true adds only the default sound, not
        // default vibration.
        boolean vibrateOrPlaySound = notify.sound != null && notify.sound;
        if (vibrateOrPlaySound) {
            notification.setDefaults(Notification.DEFAULT_SOUND);
        }

        message.silent = true;

        NotificationManager notificationManager = ((NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE));
        if (notificationManager != null) {
            // The fixed id 4 makes each new online notification replace the previous one. A null
            // NotificationManager skips posting, while the message fields stay set.
            notificationManager.notify(4, notification.build());
        }
    }
}

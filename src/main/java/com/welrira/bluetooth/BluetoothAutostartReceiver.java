/*
 * Reacts to Bluetooth connections and to its own notification buttons in order to launch the app
 * automatically. On each broadcast it injects its dependencies and checks the autostart condition,
 * and it stops there if the condition fails. On an ACL connection from a device already in the
 * store, or from any audio/video-class device, it records the device's name. A known device then
 * triggers startAppIfNotRunning. An unknown device is added to the store, and a notification with
 * accept and reject buttons is posted. Both buttons broadcast ACTION_BLUETOOTH_AUTOSTART back to
 * this receiver. Accept saves the device sent with it and may start the app, and either button
 * cancels the notification.
 */
package com.welrira.bluetooth;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welrira.bluetooth.deviceclass.BluetoothClassDescriptors;
import com.welrira.bluetooth.deviceclass.DeviceCategory;
import com.welrira.gcm.GcmActionReceiver;
import com.welrira.gcm.GcmSettingsScreen;
import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.notifications.NaviNotificationCompat;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.IntentsHandlerActivity;
import com.welrira.ui.activity.menus.settings.preference.SettingsPreferenceActivity;
import com.welrira.utils.FormatUtils;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

import org.microemu.android.MicroEmulator;

public class BluetoothAutostartReceiver extends BroadcastReceiver
{

    /**
     * Action of the broadcasts sent by the accept and reject buttons of the notification, both
     * sent back to this receiver.
     */
    public static final String ACTION_BLUETOOTH_AUTOSTART
            = "com.welrira.bluetooth.BluetoothAutostartReceiver.ACTION_BLUETOOTH_AUTOSTART";
    /**
     * Action set on the intent that opens the autostart settings screen when the notification body
     * is tapped.
     */
    public static final String ACTION_SETTINGS_AUTOSTART
            = "com.welrira.bluetooth.BluetoothAutostartReceiver.ACTION_SETTINGS_AUTOSTART";
    /**
     * Integer extra that holds EXTRA_ACTION_TYPE_ACCEPT or EXTRA_ACTION_TYPE_REJECT.
     */
    public static final String EXTRA_ACTION_TYPE
            = "com.welrira.bluetooth.BluetoothAutostartReceiver.EXTRA_ACTION_TYPE";
    /**
     * Parcelable device extra, put only on the accept intent.
     */
    public static final String EXTRA_BLUETOOTH_DEVICE
            = "com.welrira.bluetooth.BluetoothAutostartReceiver.EXTRA_BLUETOOTH_DEVICE";
    /**
     * Boolean extra put on the launch intent, so that the started activity can tell it was opened
     * by Bluetooth autostart.
     */
    public static final String EXTRA_STARTED_BY_BLUETOOTH
            = "com.welrira.bluetooth.BluetoothAutostartReceiver.EXTRA_STARTED_BY_BLUETOOTH";
    public static final int EXTRA_ACTION_TYPE_REJECT = 0;
    public static final int EXTRA_ACTION_TYPE_ACCEPT = 1;

    public BluetoothAutostartReceiver()
    {
        ClientEventLogger.getInstance().log(LogCategory.SYSTEM, BluetoothAutostartReceiver.class.getSimpleName(),
                "Bluetooth receiver constructor called on %s", this);
    }

    /**
     * These fields stay null until AndroidInjection.inject runs at the start of onReceive.
     */
    @Inject
    public DefaultRegistry registry;
    @Inject
    public PersistentRegistry persistentRegistry;
    @Inject
    public BluetoothConnection deviceStore;
    @Inject
    public AutostartCondition autostartCondition;

    /**
     * Saved in onReceive, because startAppIfNotRunning reads the context from this field and not
     * from a parameter.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // Injection must come first, since the condition check and the device store below both use
        // injected fields.
        AndroidInjection.inject(this, context);
        ClientEventLogger.getInstance().log(LogCategory.SYSTEM, BluetoothAutostartReceiver.class.getSimpleName(),
                "Bluetooth receiver onReceive called on %s", this);

        this.context = context;
        if (!autostartCondition.isSatisfied())
        {
            return;
        }

        String action = intent.getAction();
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
        {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            new BluetoothClassDescriptors();
            // The category comes from the device's Bluetooth class and decides, together with
            // store membership, whether an unknown device is offered for autostart.
            DeviceCategory deviceCategory = BluetoothClassDescriptors.of(device.getBluetoothClass());
            String deviceAddress = device.getAddress();

            boolean containsDevice = this.deviceStore.containsDevice(deviceAddress);

            // Devices that are neither stored nor audio/video are ignored without a notification.
            if (containsDevice || deviceCategory.isAudioVideo())
            {
                // An empty or missing device name falls back to the hardware address, so the
                // stored entry always has a label.
                String deviceName = FormatUtils.isEmpty(device.getName()) ? deviceAddress : device.getName();

                // For a known device, the stored enabled flag decides whether the app is launched.
                BluetoothAutostartDeviceWithName storedDevice = this.deviceStore.findDevice(deviceAddress);
                if (storedDevice != null)
                {
                    storedDevice.deviceName = deviceName;
                    this.deviceStore.replaceDevice(deviceAddress, storedDevice);
                    startAppIfNotRunning(storedDevice.getEnabled());
                }
                else
                {
                    // The new device is added to the store before the user answers; the address
                    // serves as its id.
                    BluetoothAutostartDeviceWithName autostartDevice = new BluetoothAutostartDeviceWithName(deviceName, deviceAddress);
                    this.deviceStore.addDevice(autostartDevice);

                    NotificationCompat.Builder builder = NaviNotificationCompat
                            .createBuilder(context, NaviNotificationCompat.NaviNotificationChannel.BLUETOOTH_CHANNEL)
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle(context.getString(R.string.bluetooth_autostart_notification_title))
                            .setContentText(context.getString(R.string.bluetooth_autostart_notification_message));

                    // Tapping the notification body is sent through the GCM action receiver, which
                    // gets this settings intent in the "forward" extra.
                    Intent screenIntent = new Intent(context, IntentsHandlerActivity.class)
                            .setAction(ACTION_SETTINGS_AUTOSTART);
                    screenIntent.putExtra("extra.settings.screen", SettingsPreferenceActivity.createScreenIntent(context, GcmSettingsScreen.AUTOSTART, null, null));
                    screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Intent onClickIntent = new Intent(context.getPackageName() + ".gcm.ON_NOTIFY_CLICKED");
                    onClickIntent.putExtra("forward", screenIntent);
                    onClickIntent.setComponent(new ComponentName(context, GcmActionReceiver.class));
                    // With FLAG_CANCEL_CURRENT, an older pending intent with the same request code
                    // and matching intent is replaced rather than reused.
                    builder.setContentIntent(PendingIntent.getBroadcast(context, 0, onClickIntent, PendingIntent.FLAG_CANCEL_CURRENT));

                    // The device sent with the accept intent is marked enabled, so accepting both
                    // stores it as enabled and allows startAppIfNotRunning to launch the app.
                    autostartDevice.setEnabled(true);

                    //Accept button
                    Intent autostartIntentAccept = new Intent()
                            .setAction(ACTION_BLUETOOTH_AUTOSTART)
                            .putExtra(EXTRA_ACTION_TYPE, EXTRA_ACTION_TYPE_ACCEPT)
                            .putExtra(EXTRA_BLUETOOTH_DEVICE, autostartDevice)
                            .setComponent(new ComponentName(context, BluetoothAutostartReceiver.class));
                    PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(context, 0, autostartIntentAccept,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    String acceptBtnText = context.getString(R.string.bluetooth_autostart_notification_accept);
                    builder = builder.addAction(new NotificationCompat.Action(R.drawable.notification_check,
                            acceptBtnText, acceptPendingIntent));

                    //Reject button
                    Intent autostartIntent = new Intent()
                            .setAction(ACTION_BLUETOOTH_AUTOSTART)
                            .putExtra(EXTRA_ACTION_TYPE, EXTRA_ACTION_TYPE_REJECT)
                            .setComponent(new ComponentName(context, BluetoothAutostartReceiver.class));
                    // Request code 1 keeps this pending intent apart from the accept one. Both
                    // intents have the same action and component, and Android does not compare
                    // extras. With the same request code, FLAG_CANCEL_CURRENT would cancel the
                    // accept intent.
                    PendingIntent rejectPendingIntent = PendingIntent.getBroadcast(context, 1, autostartIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    String rejectBtnText = context.getString(R.string.bluetooth_autostart_notification_reject);
                    builder = builder.addAction(new NotificationCompat.Action(R.drawable.close_app,
                            rejectBtnText, rejectPendingIntent));

                    builder.setWhen(System.currentTimeMillis());
                    Notification notification = builder.setAutoCancel(true).setSmallIcon(R.drawable.notify)
                            .setPriority(NotificationCompat.PRIORITY_MAX).build();
                    // Notification id 2 must match the id cancelled after either button is
                    // pressed.
                    NaviNotificationCompat.showNotification(context, notification, 2);
                }
            }
        }
        else if (ACTION_BLUETOOTH_AUTOSTART.equals(action))
        {
            // A missing action type counts as reject.
            int actionType = intent.getIntExtra(EXTRA_ACTION_TYPE, EXTRA_ACTION_TYPE_REJECT);
            if (actionType == EXTRA_ACTION_TYPE_ACCEPT)
            {
                // The accepted device replaces the stored entry for its id, and the app then
                // starts if that device is enabled.
                BluetoothAutostartDeviceWithName autostartDevice = intent.getParcelableExtra(EXTRA_BLUETOOTH_DEVICE);
                if (autostartDevice != null)
                {
                    this.deviceStore.replaceDevice(autostartDevice.getId(), autostartDevice);
                    startAppIfNotRunning(autostartDevice.getEnabled());
                }
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
        }
    }

    /**
     * Launches MicroEmulator only when ContextService is not already among the running services
     * and the device allows autostart. A missing ActivityManager is treated as "not running".
     */
    private void startAppIfNotRunning(boolean isContextServiceEnabled)
    {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isContextServiceRunning = false;
        if (activityManager != null)
        {
            for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE))
            {
                if (ContextService.class.getName().equals(serviceInfo.service.getClassName()))
                {
                    isContextServiceRunning = true;
                    break;
                }
            }
        }
        // The registry flag is set before the activity starts, so the launched app can read that
        // Bluetooth started it.
        if (!isContextServiceRunning && isContextServiceEnabled)
        {
            registry.putBoolean(RegistryKeys.BLUETOOTH_STARTED_APP, true);
            Intent intent = new Intent(context, MicroEmulator.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
            // non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_STARTED_BY_BLUETOOTH, true);
            context.startActivity(intent);
        }
    }
}

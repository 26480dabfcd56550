package com.welrira.bluetooth;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.WindowManager;

import com.welrira.services.context.ContextService;
import com.welrira.services.core.IntentAction;
import com.welrira.services.gps.GpsStatusLocationManagerShadow;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyAutostartSettingsPreferenceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.android.MicroEmulator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bluetooth autostart from the settings switch to the car's device: its first connection offers
 * it in a notification, accepting starts the app in the background, and a disconnect after the
 * drive stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManagerShadow.class)
public class BluetoothAutostartTest {

    private static final int AUDIO_VIDEO_HANDSFREE = 0x200408;
    private static final int PHONE_SMART = 0x20C;

    private Application app;
    private NotificationManager notifications;
    private StartedApp running;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new PersistentRegistry(app).putString(PersistentRegistryKeys.REGISTRATION_ID, "1001");
    }

    @After
    public void tearDown() throws Exception {
        if (running != null) running.stop();
    }

    @Test
    public void carDeviceAcceptedStartsTheAppInTheBackgroundAndItsDisconnectStopsIt() throws Exception {
        turnOnAutostartInSettings();

        connect(device("00:11:22:33:44:55", "Car kit", AUDIO_VIDEO_HANDSFREE));
        Notification offer = shadowOf(notifications).getNotification(2);
        assertNotNull(offer);
        offer.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MicroEmulator.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(BluetoothAutostartReceiver.EXTRA_STARTED_BY_BLUETOOTH, false));
        assertTrue(new DefaultRegistry(app).getBoolean(RegistryKeys.BLUETOOTH_STARTED_APP));
        assertNull(shadowOf(notifications).getNotification(2));

        // The app's service runs; the car drives, then its Bluetooth disconnects.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        running = new StartedApp(new File("stubs/server/data"));
        ContextService service = running.startService();
        AtomicInteger killAll = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                killAll.incrementAndGet();
            }
        }, IntentAction.KILL_ALL.createFilter());
        drive(service);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:33:44:55", "Car kit", AUDIO_VIDEO_HANDSFREE)));
        ShadowLooper.idleMainLooper();

        assertEquals(1, killAll.get());
        assertFalse(new DefaultRegistry(app).getBoolean(RegistryKeys.BLUETOOTH_STARTED_APP));
    }

    @Test
    public void startedByBluetoothWithTheScreenOffTheAppGoesToTheBackground() throws Exception {
        running = new StartedApp(new File("stubs/server/data"));
        running.startService();
        shadowOf(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setState(Display.STATE_OFF);

        Robolectric.buildActivity(MicroEmulator.class, new Intent(app, MicroEmulator.class)
                .putExtra(BluetoothAutostartReceiver.EXTRA_STARTED_BY_BLUETOOTH, true)).setup();

        // The notification that the app runs in the background.
        assertNotNull(shadowOf(notifications).getNotification(9));
    }

    @Test
    public void onlyAudioDevicesOrStoredEnabledOnesAreTakenAndOnlyWithTheSwitchOn() throws Exception {
        BluetoothDevice phone = device("AA:BB:CC:DD:EE:01", "Phone", PHONE_SMART);
        BluetoothDevice car = device("AA:BB:CC:DD:EE:02", "Car", AUDIO_VIDEO_HANDSFREE);
        BluetoothConnection store = new BluetoothAutostartDeviceStore(new DefaultRegistry(app));

        // Switch off: nothing is stored or offered.
        connect(car);
        assertFalse(store.containsDevice(car.getAddress()));

        turnOnAutostartInSettings();
        // A device that is no audio device and not stored is ignored.
        connect(phone);
        assertFalse(store.containsDevice(phone.getAddress()));
        assertNull(shadowOf(notifications).getNotification(2));

        // A stored device the user rejected (disabled) is renamed but starts nothing.
        store.addDevice(new BluetoothAutostartDeviceWithName("old name", phone.getAddress(), false));
        connect(phone);
        assertEquals("Phone", store.findDevice(phone.getAddress()).getDeviceName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Rejecting the offer of a new audio device keeps it stored but disabled.
        connect(car);
        shadowOf(notifications).getNotification(2).actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertFalse(store.findDevice(car.getAddress()).getEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void turnOnAutostartInSettings() {
        ActivityController<LegacyAutostartSettingsPreferenceActivity> screen =
                Robolectric.buildActivity(LegacyAutostartSettingsPreferenceActivity.class).setup();
        ShadowLooper.idleMainLooper();
        screen.get().getListView().performItemClick(null, 0, 0);
        assertTrue(((CheckBoxPreference) screen.get().findPreference("bluetooth_autostart_enabled")).isChecked());
        assertTrue(new DefaultRegistry(app).getBoolean(RegistryKeys.BLUETOOTH_AUTOSTART_ENABLED));
        // The user leaves the settings: no screen of the app stays in the foreground.
        screen.pause().stop().destroy();
    }

    private void connect(BluetoothDevice device) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
    }

    private static BluetoothDevice device(String address, String name, int deviceClass) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, deviceClass)));
        return device;
    }

    /**
     * GPS fixes at 20 m/s, one a second, as a car at speed gives them.
     */
    private void drive(ContextService service) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 6; i++) {
            Location location = new Location("gps");
            location.setLatitude(52.0 + i * 0.0002);
            location.setLongitude(21.0);
            location.setSpeed(20f);
            location.setAccuracy(5f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
            shadowOf(service.locationProvider.implementation.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(1000);
        }
    }
}

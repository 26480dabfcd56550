package com.welrira.roamingprotector.light;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.map.platform.ContextPreferencesFactory;
import com.welrira.roamingprotector.light.data.NetworkInterface;
import com.welrira.roamingprotector.light.data.UidTraffic;
import com.welrira.roamingprotector.light.helpers.ProtectorSettings;
import com.welrira.roamingprotector.light.helpers.RoamingNotifications;
import com.welrira.roamingprotector.light.ui.RoamingMainActivity;
import com.welrira.roamingprotector.light.ui.SettingsActivity;
import com.welrira.roamingprotector.light.ui.WarningActivity;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.start.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.LimitsHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The roaming protector as the app's service starts it: in roaming it runs in the foreground,
 * warns past the data limit and fetches the limit over HTTP from the stand-in; its notification
 * opens the list of the apps' roaming traffic; its settings screen stores the user's choices.
 */
@RunWith(RobolectricTestRunner.class)
public class RoamingProtectorTest {

    private static final long KB = 1L << 10;
    private static final long MIB = 1L << 20;

    @Test
    public void startedWithTheAppInRoamingItWarnsPastTheLimitAndFetchesTheLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File data = Files.createTempDirectory("limits").toFile();
        Files.write(new File(data, "roaming_limits.tsv").toPath(), "8388608\t3600\n".getBytes(StandardCharsets.UTF_8));
        ProtectorSettings.configUrl = "http://127.0.0.1:" + LimitsHttp.start(data, 0) + "/roaming/limits";
        Intent start = startedInRoaming(app);
        assertEquals(app.getPackageName() + ".roamingprotector.light.ACTION_START", start.getAction());

        // 12 MiB used in roaming so far, the last warning given at 6 MiB; the next limit check is due
        // in a second.
        UidPrefsStore store = UidPrefsStore.getInstance(app);
        store.saveTotals(12 * MIB, 12 * MIB, 0, 6 * MIB);
        store.bigDataPrefs.edit().remove("big.data.limit").putLong("expiration.time", System.currentTimeMillis() + 1500).commit();

        ServiceController<RoamingService> controller = Robolectric.buildService(RoamingService.class, start).create().startCommand(0, 1);
        RoamingService protector = controller.get();
        assertTrue(protector.started);
        assertNotNull(shadowOf(protector).getLastForegroundNotification());
        Thread.sleep(2500);

        // The per-app kernel counters (/proc/uid_stat) do not exist here: simple mode.
        assertTrue(new DefaultRegistry(app).getBoolean(RegistryKeys.IS_SIMPLE_ROAMING_PROTECTOR));
        // The limit came over HTTP: 8 MiB, kept for an hour.
        assertEquals(8 * MIB, store.getBigDataLimit());
        long expires = store.bigDataPrefs.getLong("expiration.time", 0);
        assertTrue(Math.abs(expires - System.currentTimeMillis() - 3600_000L) < 10_000L);
        controller.destroy();

        Intent warning = shadowOf(app).getNextStartedActivity();
        assertEquals(WarningActivity.class.getName(), warning.getComponent().getClassName());
        Robolectric.buildActivity(WarningActivity.class, warning).setup();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("12.00 MB"));
        assertTrue(message, message.contains("10.00 MB"));
    }

    @Test
    public void warningsComeOnceAtOneAndFiveMibAndAtEachTenMibStepWithTheLimitPastIt() {
        Application app = RuntimeEnvironment.getApplication();
        ContextPreferencesFactory resources = new ContextPreferencesFactory(app);
        UidPrefsStore.getInstance(app).setBigDataLimit(15 * MIB);

        assertNull(RoamingNotifications.getBigDataWarning(resources, MIB, 0));
        assertNotNull(RoamingNotifications.getBigDataWarning(resources, MIB + 1, 0));
        assertNull(RoamingNotifications.getBigDataWarning(resources, 2 * MIB, MIB));
        assertNotNull(RoamingNotifications.getBigDataWarning(resources, 5 * MIB + 1, 2 * MIB));
        assertNull(RoamingNotifications.getBigDataWarning(resources, 9 * MIB, 6 * MIB));
        String pastTen = RoamingNotifications.getBigDataWarning(resources, 11 * MIB, 9 * MIB);
        assertFalse(pastTen, pastTen.contains("\n\n"));
        String pastLimit = RoamingNotifications.getBigDataWarning(resources, 21 * MIB, 11 * MIB);
        assertTrue(pastLimit, pastLimit.contains("\n\n") && pastLimit.contains("15.00 MB"));
    }

    @Test
    public void settingsScreenStoresTheWarningChoices() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(ProtectorSettings.isSoundEnabled(app));

        screen.get().getListView().performItemClick(null, 1, 1);
        assertFalse(ProtectorSettings.isSoundEnabled(app));
        screen.get().getListView().performItemClick(null, 0, 0);
        assertFalse(ProtectorSettings.isNotificationEnabled(app));
        assertFalse(((CheckBoxPreference) screen.get().findPreference("notification_vibration")).isEnabled());
        assertTrue(ProtectorSettings.isVibrationEnabled(app));
    }

    @Test
    public void theNotificationOpensTheAppsRoamingTrafficAndARowTapOpensTheAppsSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = startedInRoaming(app);
        // Two installed apps that used 300 kB and 4 kB in roaming, as the protector stored them.
        UidPrefsStore.getInstance(app).saveTotals(304 * KB, 304 * KB, 0, 0);
        Drawable maps = installWithRoamingTraffic(app, "com.example.maps", "Maps Offline", 10201, 300 * KB);
        Drawable chat = installWithRoamingTraffic(app, "com.example.chat", "Chat", 10202, 4 * KB);
        ServiceController<RoamingService> controller = Robolectric.buildService(RoamingService.class, start).create().startCommand(0, 1);
        RoamingService protector = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RoamingService.class), protector.onBind(start));

        // The protector's notification opens its screen; the user opens both groups of apps.
        Intent opened = shadowOf(shadowOf(protector).getLastForegroundNotification().contentIntent).getSavedIntent();
        ExpandableListView list = Robolectric.buildActivity(RoamingMainActivity.class, opened).setup().get().getExpandableListView();
        StartedApp.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1 && list.getExpandableListAdapter().getChildrenCount(1) == 1);
        StartedApp.tapRow(list, "Large transfer");
        StartedApp.tapRow(list, "Small transfer");
        assertSame(maps, rowIcon(list, "Maps Offline"));
        assertSame(chat, rowIcon(list, "Chat"));

        StartedApp.tapRow(list, "Maps Offline");
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.maps", settings.getDataString());
        controller.destroy();
    }

    /**
     * The protector's start intent, given as the app starts it on a phone with a Polish SIM on a
     * German mobile network.
     */
    private static Intent startedInRoaming(Application app) throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("pl");
        shadowOf(telephony).setNetworkCountryIso("de");
        try (StartedApp running = new StartedApp(new File("stubs/server/data"))) {
            running.startService();
            return findStartedService(app, RoamingService.class);
        }
    }

    /**
     * An installed app (label, icon) whose roaming traffic the protector stored, as its updater
     * does; the kernel's per-app counters (/proc/uid_stat) do not exist here.
     */
    private static Drawable installWithRoamingTraffic(Application app, String packageName, String label, int uid, long bytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        packages.setNameForUid(uid, packageName);
        Drawable icon = new ColorDrawable(uid);
        packages.setApplicationIcon(packageName, icon);
        UidTraffic traffic = new UidTraffic(packageName, uid);
        traffic.counterFor(NetworkInterface.MOBILE_ROAM).totals.rxUntagged = bytes;
        traffic.lastActivity = System.currentTimeMillis();
        UidPrefsStore.getInstance(app).saveUid(traffic);
        return icon;
    }

    /**
     * The icon shown in the list's row that reads the name first.
     */
    private static Drawable rowIcon(ExpandableListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (StartedApp.texts(row).startsWith(name + "\n")) {
                return ((ImageView) row.findViewById(com.welrira.legacy.R.id.icon)).getDrawable();
            }
        }
        throw new AssertionError("no row reads " + name);
    }

    private static Intent findStartedService(Application app, Class<?> service) {
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent() != null && service.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError(service.getName() + " not started");
    }
}

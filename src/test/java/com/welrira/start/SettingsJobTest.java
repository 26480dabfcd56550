package com.welrira.start;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.request.SynchronizationRequest;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.ServicesRightsActivity;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.settings.SettingsDialogLauncherActivity;
import com.welrira.ui.activity.menus.settings.SettingsRestoreDefaultActivity;
import com.welrira.ui.activity.menus.settings.preference.RouteSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.SettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyAutostartSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyDisplaySettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyFuellSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyInternetConnectionSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyMapSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacySoundSettingsPreferenceActivity;
import com.welrira.ui.controller.SliderMenuAction;
import com.welrira.ui.glmap.GlSurfaceRecorder;
import com.welrira.ui.glmap.GlesRecorder;
import com.welrira.ui.model.zoom.ZoomController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A setting changed in the settings hub's screens is stored where the app reads
 * it and synced to the server; restoring the defaults (after its question) brings it back. In the
 * route settings, live trips are synced; the fuel consumption is asked in its dialog and stored
 * (the sync carries only the feature settings).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /** The hub's styled list (it replaces the preference list on the first resume). */
    private static ListView entries(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null && ((ListView) view).getAdapter().getItem(0) instanceof Preference) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = entries(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Preference entry = (Preference) list.getAdapter().getItem(i);
            if (title.equals(String.valueOf(entry.getTitle())) || title.equals(entry.getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** The route settings, opened from the home menu's settings. */
    private PreferenceActivity routeSettings() throws Exception {
        MainMenuActivity menu = run.home();
        menu.onActionSelected(SliderMenuAction.MAIN_MENU_SETTINGS);
        SettingsPreferenceActivity hub = run.open(run.started(SettingsPreferenceActivity.class));
        tap(entries(hub.getWindow().getDecorView()), "Settings route");
        return run.open(run.started(RouteSettingsPreferenceActivity.class));
    }

    private TypedBundle syncedSettings() {
        Accounts.Account account = run.server.accounts().get(run.account.id);
        synchronized (account) {
            TypedBundle[] kept = account.sections.get(SynchronizationRequest.SETTINGS_HASH);
            return kept != null ? kept[1] : null;
        }
    }

    @Test
    public void autostartIsStoredSyncedAndRestored() throws Exception {
        MainMenuActivity menu = run.home();
        menu.onActionSelected(SliderMenuAction.MAIN_MENU_SETTINGS);
        SettingsPreferenceActivity hub = run.open(run.started(SettingsPreferenceActivity.class));
        tap(entries(hub.getWindow().getDecorView()), "Settings autostart");
        PreferenceActivity autostart = run.open(run.started(LegacyAutostartSettingsPreferenceActivity.class));
        DefaultRegistry registry = new DefaultRegistry(run.app);
        assertFalse(registry.getBoolean(RegistryKeys.BLUETOOTH_AUTOSTART_ENABLED));
        tap(autostart.getListView(), "bluetooth_autostart_enabled");

        assertTrue(registry.getBoolean(RegistryKeys.BLUETOOTH_AUTOSTART_ENABLED));
        StartedApp.waitFor(25000, () -> syncedSettings() != null && Boolean.TRUE.equals(syncedSettings().getBoolean("bluetooth.autostart.enabled")));

        tap(entries(hub.getWindow().getDecorView()), "Settings restore defaults");
        SettingsRestoreDefaultActivity restore = run.open(run.started(SettingsRestoreDefaultActivity.class));
        AlertDialog question = (AlertDialog) ((DialogFragment) restore.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(registry.getBoolean(RegistryKeys.BLUETOOTH_AUTOSTART_ENABLED));
        assertTrue(restore.isFinishing());
    }

    @Test
    public void routeSettingIsSyncedAndFuelConsumptionStored() throws Exception {
        PreferenceActivity route = routeSettings();
        tap(route.getListView(), "pref_live_trips_mode_rev2");
        StartedApp.waitFor(25000, () -> syncedSettings() != null && Boolean.TRUE.equals(syncedSettings().getBoolean("live.trips.enabled")));
        tap(route.getListView(), "key_fuel_consumption");
        PreferenceActivity fuel = run.open(run.started(LegacyFuellSettingsPreferenceActivity.class));
        tap(fuel.getListView(), "pref_fuel_consumption_hws");

        Intent ask = run.started(SettingsDialogLauncherActivity.class);
        SettingsDialogLauncherActivity launcher = run.open(ask);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        EditText value = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals("6.0", value.getText().toString());
        value.setText("7,5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(fuel).receiveResult(ask, shadowOf(launcher).getResultCode(), shadowOf(launcher).getResultIntent());

        assertEquals(7.5f, new DefaultRegistry(run.app).getFloat(RegistryKeys.FUEL_CONSUMPTION_HWS), 0f);
        assertEquals("7.5 l/100 km", String.valueOf(fuel.findPreference("pref_fuel_consumption_hws").getSummary()));
    }

    @Test
    public void publicLinesTypedInTheirDialogOutlastARotation() throws Exception {
        PreferenceActivity route = routeSettings();
        tap(route.getListView(), RegistryKeys.SETTINGS_TRIP_TYPE.getEntryName(run.app));
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int publicTransport = 0;
        while (!"Public transport".equals(String.valueOf(types.getAdapter().getItem(publicTransport)))) {
            publicTransport++;
        }
        types.performItemClick(types.getAdapter().getView(publicTransport, null, types), publicTransport, publicTransport);
        ShadowLooper.idleMainLooper();
        tap(route.getListView(), "Avoid lines");
        ActivityController<SettingsDialogLauncherActivity> launcher = run.openController(SettingsDialogLauncherActivity.class, run.started(SettingsDialogLauncherActivity.class));
        linesField(launcher.get()).setText("12, 33");
        launcher.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("12, 33", linesField(launcher.get()).getText().toString());
    }

    private static EditText linesField(SettingsDialogLauncherActivity launcher) {
        AlertDialog dialog = (AlertDialog) ((DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        return (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
    }

    /**
     * The map's orientation is one choice, the compass at first; it switches
     * both ways, and the map screen reads it (its compass view shows level 0 for the compass, 1 for
     * the direction of travel, and the map keeps whether the compass shows).
     */
    @Test
    public void mapOrientationSwitchesBothWaysAndTheMapReadsIt() throws Exception {
        MainMenuActivity menu = run.home();
        StartedApp.drawer(menu, SliderMenuAction.MAIN_MENU_SETTINGS);
        SettingsPreferenceActivity hub = run.open(run.started(SettingsPreferenceActivity.class));
        tap(entries(hub.getWindow().getDecorView()), "Settings map");
        PreferenceActivity settings = run.open(run.started(LegacyMapSettingsPreferenceActivity.class));
        CheckBoxPreference compass = (CheckBoxPreference) settings.findPreference("pref_map_settings_show_on_map_compass");
        CheckBoxPreference direction = (CheckBoxPreference) settings.findPreference("pref_map_settings_show_on_map_direction");
        assertTrue(compass.isChecked());
        assertFalse(direction.isChecked());
        TextView mapButton = (TextView) ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.main_menu_flipper)).getChildAt(0)).getChildAt(1);
        assertEquals("Map", mapButton.getText().toString());
        DefaultRegistry registry = new DefaultRegistry(run.app);
        for (boolean toCompass : new boolean[] {false, true}) {
            tap(settings.getListView(), toCompass ? "Compass" : "Direction of travel");
            assertEquals(toCompass, compass.isChecked());
            assertEquals(!toCompass, direction.isChecked());
            mapButton.performClick();
            MapViewActivity map = run.open(run.started(MapViewActivity.class));
            ImageView needle = (ImageView) map.findViewById(R.id.compass);
            StartedApp.waitFor(() -> needle.getDrawable().getLevel() == (toCompass ? 0 : 1) && registry.getBoolean(RegistryKeys.MAP_SHOW_COMPASS) == toCompass);
        }
    }

    /**
     * The map's buttons stay while "Hide map buttons automatically" is off; with
     * it on they hide a while after a touch, and a touch on the map brings them back, '+' zooming.
     */
    @Test
    @Config(shadows = {GlesRecorder.class, GlSurfaceRecorder.class})
    public void mapButtonsHideByTheSettingAndComeBackOnATouchOfTheMap() throws Exception {
        MainMenuActivity menu = run.home();
        StartedApp.tap(menu.getWindow().getDecorView(), menu.getString(R.string.main_menu_map));
        MapViewActivity map = run.open(run.started(MapViewActivity.class));
        GLSurfaceView surface = StartedApp.find(map.getWindow().getDecorView(), GLSurfaceView.class);
        GlSurfaceRecorder gl = GlSurfaceRecorder.drawn(surface);
        View zoomIn = map.findViewById(R.id.zoom_in_button);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(zoomIn.isShown());

        StartedApp.drawer(menu, SliderMenuAction.MAIN_MENU_SETTINGS);
        SettingsPreferenceActivity hub = run.open(run.started(SettingsPreferenceActivity.class));
        tap(entries(hub.getWindow().getDecorView()), "Settings map");
        PreferenceActivity settings = run.open(run.started(LegacyMapSettingsPreferenceActivity.class));
        tap(settings.getListView(), "Hide map buttons automatically");
        for (int touch = 0; touch < 2; touch++) {
            gl.tap(surface, new Point(20, 20));
            assertTrue(zoomIn.isShown());
            assertEquals(1f, zoomIn.getAlpha(), 0f);
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            assertEquals(View.INVISIBLE, zoomIn.getVisibility());
        }
        gl.tap(surface, new Point(20, 20));
        float zoom = run.service.mapController.viewHolder.zoomHolder.getActiveZoom().getZoom();
        StartedApp.tap(zoomIn);
        assertTrue(run.service.mapController.viewHolder.zoomHolder.getActiveZoom().getZoom() < zoom);
    }

    /**
     * Map, sound, display and internet changes reach their readers: the map's zoom stops following
     * the speed, the voice volume drops by the chosen step, the next screen takes the user's own day
     * brightness, and abroad a job that cannot connect asks about roaming only while the warning is
     * on.
     */
    @Test
    public void mapSoundDisplayAndInternetChangesTakeEffectWhereRead() throws Exception {
        MainMenuActivity menu = run.home();
        menu.onActionSelected(SliderMenuAction.MAIN_MENU_SETTINGS);
        SettingsPreferenceActivity hub = run.open(run.started(SettingsPreferenceActivity.class));
        ZoomController zoom = run.service.mapController.viewHolder.zoomHolder;
        assertTrue(zoom.autoZoomEnabled);
        tap(entries(hub.getWindow().getDecorView()), "Settings map");
        PreferenceActivity map = run.open(run.started(LegacyMapSettingsPreferenceActivity.class));
        tap(map.getListView(), "pref_map_auto_zoom");
        assertFalse(zoom.autoZoomEnabled);

        tap(entries(hub.getWindow().getDecorView()), "Settings sounds");
        PreferenceActivity sound = run.open(run.started(LegacySoundSettingsPreferenceActivity.class));
        assertEquals(1f, run.service.audio.autoVolume(), 0f);
        tap(sound.getListView(), "pref_sound_auto_volume");
        shadowOf((AlertDialog) ((ListPreference) sound.findPreference("pref_sound_auto_volume")).getDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(0.6f, run.service.audio.autoVolume(), 1e-6f);
        // The list redrawn shows the chosen step as the entry's summary.
        ListView sounds = sound.getListView();
        for (int i = 0; i < sounds.getAdapter().getCount(); i++) {
            sounds.getAdapter().getView(i, null, sounds);
        }
        assertEquals("Quieter by 40 percent", String.valueOf(sound.findPreference("pref_sound_auto_volume").getSummary()));

        tap(entries(hub.getWindow().getDecorView()), "Settings display");
        PreferenceActivity display = run.open(run.started(LegacyDisplaySettingsPreferenceActivity.class));
        tap(display.getListView(), "pref_backlight_brightness_type");
        assertEquals(0.8f, run.home().getWindow().getAttributes().screenBrightness, 1e-6f);

        tap(entries(hub.getWindow().getDecorView()), "Settings internet connection");
        PreferenceActivity internet = run.open(run.started(LegacyInternetConnectionSettingsPreferenceActivity.class));
        tap(internet.getListView(), "pref_map_download_abroad_always_warn");
        // Abroad (SIM and network of different countries) with the server out of reach, a screen's
        // rights request fails for roaming.
        TelephonyManager phone = (TelephonyManager) run.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("pl");
        shadowOf(phone).setNetworkCountryIso("de");
        run.server.stop();
        // The question comes at most once in 15 minutes, counted from the phone's start.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(16));
        ShadowToast.reset();
        ServicesRightsActivity silent = run.open(new Intent(run.app, ServicesRightsActivity.class).putExtra("ID", 2));
        StartedApp.waitFor(25000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(silent.getSupportFragmentManager().findFragmentByTag("roaming"));
        tap(internet.getListView(), "pref_map_download_abroad_always_warn");
        ServicesRightsActivity warned = run.open(new Intent(run.app, ServicesRightsActivity.class).putExtra("ID", 2));
        StartedApp.waitFor(25000, () -> warned.getSupportFragmentManager().findFragmentByTag("roaming") != null);
    }
}

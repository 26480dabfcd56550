package com.welrira.settings;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistriesTest {

    private Application app;
    private DefaultRegistry registry;
    private PersistentRegistry persistent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app's start has stored its version already: the defaults are read from a clean store.
        app.getSharedPreferences("com.welrira.persistent", 0).edit().clear().commit();
        registry = new DefaultRegistry(app);
        persistent = new PersistentRegistry(app);
    }

    @Test
    public void everyValueKindIsStoredUnderItsEntryNameAndDefaultsComeFromResources() {
        // Defaults: bool, integer (also as long and float) and string resources.
        assertEquals(-1, persistent.getInt(PersistentRegistryKeys.ON_APP_CREATED_LAST_VERSION_CODE));
        assertFalse(persistent.getBoolean(PersistentRegistryKeys.GOOGLE_ANALYTICS_ENABLED));
        assertTrue(registry.getBoolean(RegistryKeys.CAN_UPDATE_STARTUPS_COUNT));
        assertEquals(0L, registry.getLong(RegistryKeys.LAST_KNOWN_LOCATION));
        assertEquals(80f, registry.getFloat(RegistryKeys.BACKLIGHT_BRIGHTNESS_DAY), 0f);
        assertEquals("", registry.getString(RegistryKeys.SERVERS_LIST_KEY));
        assertEquals(1, registry.getIntFromString(RegistryKeys.FREQUENT_SOUND_OPTION_FROM_8_2));
        assertEquals(0, persistent.getStringArray(PersistentRegistryKeys.LOGS_CATEGORIES_TO_SEND).length);

        registry.putBoolean(RegistryKeys.CAN_UPDATE_STARTUPS_COUNT, false);
        registry.putInt(RegistryKeys.MAIN_MENU_LAST_TAB, 2);
        registry.putLong(RegistryKeys.LAST_KNOWN_LOCATION, 1L << 40);
        registry.putFloat(RegistryKeys.MAP_ZOOM_AUTO_VALUE, 12.5f);
        registry.putString(RegistryKeys.SERVERS_LIST_KEY, "http://127.0.0.1:8191/");
        registry.putString(RegistryKeys.SOUND_AUTO_VOLUME, "3");
        registry.putStringArray(RegistryKeys.GCM_SENDERS, new String[]{"a", "b"});
        registry.putIntArray(RegistryKeys.WARNING_FREQ_DISABLED, new int[]{3, 5});
        persistent.putInt(PersistentRegistryKeys.ON_APP_CREATED_LAST_VERSION_CODE, 7);
        persistent.putLongArray(PersistentRegistryKeys.LOGS_IDS_TO_SEND, new long[]{7L, 1L << 33});

        assertFalse(registry.getBoolean(RegistryKeys.CAN_UPDATE_STARTUPS_COUNT));
        assertEquals(2, registry.getInt(RegistryKeys.MAIN_MENU_LAST_TAB));
        assertEquals(1L << 40, registry.getLong(RegistryKeys.LAST_KNOWN_LOCATION));
        assertEquals(12.5f, registry.getFloat(RegistryKeys.MAP_ZOOM_AUTO_VALUE), 0f);
        assertEquals(3, registry.getIntFromString(RegistryKeys.SOUND_AUTO_VOLUME));
        assertArrayEquals(new String[]{"a", "b"}, registry.getStringArray(RegistryKeys.GCM_SENDERS));
        assertArrayEquals(new int[]{3, 5}, registry.getIntArray(RegistryKeys.WARNING_FREQ_DISABLED));
        assertEquals(7, persistent.getInt(PersistentRegistryKeys.ON_APP_CREATED_LAST_VERSION_CODE));
        assertArrayEquals(new String[]{"7", "8589934592"}, persistent.getStringArray(PersistentRegistryKeys.LOGS_IDS_TO_SEND));

        // The name stored is the resource entry name, each registry in its own file.
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("http://127.0.0.1:8191/", defaults.getString("pref_servers_list", null));
        assertFalse(defaults.contains("on_app_created_last_version_code"));
        assertEquals(7, app.getSharedPreferences("com.welrira.persistent", 0).getInt("on_app_created_last_version_code", 0));
    }

    @Test
    public void removeBringsBackTheDefaultAndBadArrayTextReadsEmpty() {
        registry.putString(RegistryKeys.GCM_SENDERS, "not json");
        assertEquals(0, registry.getStringArray(RegistryKeys.GCM_SENDERS).length);

        registry.putInt(RegistryKeys.PREF_LEGACY_DATA_RESTORE_STATUS, 102);
        assertTrue(registry.contains(RegistryKeys.PREF_LEGACY_DATA_RESTORE_STATUS));
        registry.remove(RegistryKeys.PREF_LEGACY_DATA_RESTORE_STATUS);
        assertFalse(registry.contains(RegistryKeys.PREF_LEGACY_DATA_RESTORE_STATUS));
        assertEquals(100, registry.getInt(RegistryKeys.PREF_LEGACY_DATA_RESTORE_STATUS));

        assertFalse(registry.isSettingsMerged());
        registry.putBoolean("com.pellevio.settings.MERGED.1", true);
        assertTrue(registry.isSettingsMerged());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listenersHearOnlyNamesTheirRegistryKnowsAndFilteredOnesOnlyTheirKeys() {
        final List<RegistryKey> plain = new ArrayList<>();
        final List<RegistryKey> filtered = new ArrayList<>();
        persistent.addListener((store, key) -> plain.add(key));
        persistent.addFilteredListener((store, key) -> filtered.add(key),
                Arrays.asList(PersistentRegistryKeys.GOOGLE_ANALYTICS_ENABLED));

        persistent.putBoolean(PersistentRegistryKeys.GOOGLE_ANALYTICS_ENABLED, true);
        persistent.putInt(PersistentRegistryKeys.APP_STARTUP_COUNT, 3);
        // A name of the other registry's keys, or no key at all, notifies no one.
        persistent.putBoolean("pref_servers_list", true);
        persistent.putBoolean("com.pellevio.settings.MERGED.1", true);

        assertEquals(Arrays.asList(PersistentRegistryKeys.GOOGLE_ANALYTICS_ENABLED, PersistentRegistryKeys.APP_STARTUP_COUNT), plain);
        assertEquals(Arrays.asList(PersistentRegistryKeys.GOOGLE_ANALYTICS_ENABLED), filtered);

        final List<RegistryKey> heard = new ArrayList<>();
        registry.addListener((store, key) -> heard.add(key));
        registry.putBoolean(RegistryKeys.SHOW_TRAFFIC, false);
        assertEquals(Arrays.asList(RegistryKeys.SHOW_TRAFFIC), heard);
    }
}

package com.welrira.legacy;

import android.app.Application;

import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LegacyRegistryKeysTest {

    @Test
    public void legacySettingsAreConvertedIntoTheRegistryOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> legacy = new HashMap<>();
        legacy.put("map.zoom.level", "4");
        legacy.put("user.3d_view", "true");
        legacy.put("map.auto.zoom", "1");
        legacy.put("fuel.consumption.min", Long.toString(13L << 31));
        legacy.put("user.backlight_brightness_type", "SYSTEM");
        legacy.put("user.backlight_brightness_day", "55.5");
        legacy.put("speed.limit.warning.level", "20");
        legacy.put("unknown.key", "x");

        LegacyRegistryKeys.migrate(app, legacy);

        DefaultRegistry registry = new DefaultRegistry(app);
        assertTrue(registry.isSettingsMerged());
        assertEquals(4, registry.getInt(RegistryKeys.MAP_ZOOM_LEVEL));
        // Only "1" is true.
        assertFalse(registry.getBoolean(RegistryKeys._3D_VIEW));
        assertTrue(registry.getBoolean(RegistryKeys.AUTO_ZOOM));
        assertEquals(6.5f, registry.getFloat(RegistryKeys.FUEL_CONSUMPTION_MIN), 0f);
        assertFalse(registry.getBoolean(RegistryKeys.BACKLIGHT_BRIGHTNESS_TYPE));
        assertEquals(55.5f, registry.getFloat(RegistryKeys.BACKLIGHT_BRIGHTNESS_DAY), 0f);
        assertEquals("20", registry.getString(RegistryKeys.SPEED_LIMIT_WARNING_LEVEL, null));

        // Once merged, a later run copies nothing.
        legacy.put("map.zoom.level", "9");
        LegacyRegistryKeys.migrate(app, legacy);
        assertEquals(4, registry.getInt(RegistryKeys.MAP_ZOOM_LEVEL));
    }
}

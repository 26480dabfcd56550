/*
 * Copies settings read from the legacy registry file into DefaultRegistry. A fixed table pairs
 * each legacy key with a target RegistryKeys value and a conversion kind; migrate indexes that
 * table by legacy key, then converts and stores each legacy entry it recognises and drops the
 * rest. It returns early when the registry reports its settings already merged, and otherwise
 * writes a merged marker before copying anything.
 */
package com.welrira.legacy;

import android.content.Context;

import com.pellevio.fpmath.FixedPoint;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

import java.util.HashMap;
import java.util.Map;

final class LegacyRegistryKeys {

    /**
     * How a legacy text value is turned into a registry value; TO_CHANGE entries get a conversion
     * chosen per target key in migrate.
     */
    enum KeyType {BOOLEAN, INTEGER, FLOAT, STRING, TO_CHANGE}

    /**
     * Called by LegacyStorage.cleanupLegacyData with the map that RegistryReader produced, which
     * is null when the file was missing or unreadable.
     */
    static void migrate(Context context, Map<String, String> legacySettings) {
        // A null map, from a missing or deleted registry file, leaves the registry untouched and
        // writes no merged marker.
        if (null == legacySettings)
            return;

        DefaultRegistry registry = new DefaultRegistry(context);
        if (registry.isSettingsMerged()) {
            return;
        }

        // The marker is written before any value is copied, so a parse exception thrown further
        // down still leaves it set.
        registry.putBoolean("com.pellevio.settings.MERGED.1", true);

        // Index keyed by the legacy string; if two table entries shared a legacy key, only the
        // later one would be kept.
        Map<String, KeyEntry> entriesByKey = new HashMap<String, KeyEntry>();
        for (KeyEntry entry : entries) {
            entriesByKey.put(entry.key, entry);
        }

        for (Map.Entry<String, String> legacyEntry : legacySettings.entrySet()) {

            String key = legacyEntry.getKey();
            KeyEntry keyEntry = entriesByKey.get(key);

            // Legacy keys that have no table entry are dropped without being copied.
            if (keyEntry == null)
                continue;

            switch (keyEntry.type) {
                case INTEGER:
                    // The value must be decimal integer text, e.g. "3" stores 3; text such as
                    // "3.5" throws NumberFormatException out of migrate and leaves the remaining
                    // entries unmigrated.
                    registry.putInt(keyEntry.registryKey, Integer.parseInt(legacyEntry.getValue()));
                    break;
                case BOOLEAN:
                    // Only the exact text "1" gives true; "0", "true" or an empty value all give
                    // false.
                    registry.putBoolean(keyEntry.registryKey, "1".equals(legacyEntry.getValue()));
                    break;
                case FLOAT:
                    // FLOAT values are stored as fixed-point longs, converted by FixedPoint.fptod
                    // and then narrowed to float, unlike the brightness values below, which are
                    // parsed as plain decimal text.
                    registry.putFloat(keyEntry.registryKey, (float) FixedPoint.fptod(Long.parseLong(legacyEntry.getValue())));
                    break;
                case STRING:
                    registry.putString(keyEntry.registryKey, legacyEntry.getValue());
                    break;
                // The conversion here depends on the target key rather than on the entry type.
                case TO_CHANGE:
                    if (keyEntry != null) {
                        switch (keyEntry.registryKey) {
                            // Stored as a boolean: false only for the exact text "SYSTEM", so
                            // "MANUAL" or any other text gives true.
                            case BACKLIGHT_BRIGHTNESS_TYPE:
                                registry.putBoolean(keyEntry.registryKey, !legacyEntry.getValue().equals("SYSTEM"));
                                break;
                            case BACKLIGHT_BRIGHTNESS_DAY:
                            case BACKLIGHT_BRIGHTNESS_NIGHT:
                                // Brightness values are parsed as plain decimal text, e.g. "0.75"
                                // stores 0.75f.
                                registry.putFloat(keyEntry.registryKey, Float.parseFloat(legacyEntry.getValue()));
                                break;
                            case SOUND_AUTO_VOLUME:
                            case SOUND_AUTO_VOLUME_THRESHOLD:
                            case FREQUENT_SOUND_OPTION_FROM_8_2:
                            case SPEED_LIMIT_WARNING_LEVEL:
                                // Copied through as text; String.valueOf would store a null value
                                // as the text "null".
                                registry.putString(keyEntry.registryKey, String.valueOf(legacyEntry.getValue()));
                                break;
                            // Every TO_CHANGE entry in the table has a case above; a TO_CHANGE
                            // entry added without a matching case here would be skipped without
                            // anything being written.
                            default:
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * One row of the migration table: the legacy key to match, how to convert its value and where
     * to store the result.
     */
    private final static class KeyEntry {
        final String key;
        final KeyType type;
        final RegistryKeys registryKey;

        /**
         * Arguments come in the order type, target key, legacy key, which is not the field order;
         * the table below relies on this order.
         */
        private KeyEntry(KeyType type, RegistryKeys registryKey, String key) {
            this.key = key;
            this.type = type;
            this.registryKey = registryKey;
        }

    }

    /**
     * Each row names its legacy key last, e.g. the value of "map.zoom.level" is parsed as an int
     * and stored under MAP_ZOOM_LEVEL.
     */
    private final static KeyEntry[] entries = {
            new KeyEntry(KeyType.INTEGER, RegistryKeys.PARKING_PAYMENT_HINT, "parking_payment.count.1"),
            new KeyEntry(KeyType.TO_CHANGE, RegistryKeys.BACKLIGHT_BRIGHTNESS_TYPE, "user.backlight_brightness_type"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.BACKLIGHT_BRIGHTNESS_SMART, "user.backlight_brightness_smart"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.BACKLIGHT_BRIGHTNESS_CHARGER, "user.backlight_brightness_charger"),
            new KeyEntry(KeyType.TO_CHANGE, RegistryKeys.BACKLIGHT_BRIGHTNESS_DAY, "user.backlight_brightness_day"),
            new KeyEntry(KeyType.TO_CHANGE, RegistryKeys.BACKLIGHT_BRIGHTNESS_NIGHT, "user.backlight_brightness_night"),
            new KeyEntry(KeyType.TO_CHANGE, RegistryKeys.FREQUENT_SOUND_OPTION_FROM_8_2, "user.sound_frequency_option_8_2"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.AUTOREROUTING_ENABLED, "user.autorerouting_enabled"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.EUROPEAN_AUTOREROUTING_ENABLED, "user.european_autorerouting_enabled"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys._3D_VIEW, "user.3d_view"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.POSITION_SENDING, "user.position_sending"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.DAY_NIGHT_SWITCHING, "user.day_night_switching"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.AUTO_UPDATE, "user.auto.update"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.AUTO_ZOOM, "map.auto.zoom"),
            new KeyEntry(KeyType.TO_CHANGE, RegistryKeys.SOUND_AUTO_VOLUME, "sound.auto_volume"),
            new KeyEntry(KeyType.TO_CHANGE, RegistryKeys.SOUND_AUTO_VOLUME_THRESHOLD, "sound.auto_volume.threshold"),
            new KeyEntry(KeyType.STRING, RegistryKeys.SETTINGS_TRIP_TYPE, "trip_type"),
            new KeyEntry(KeyType.INTEGER, RegistryKeys.MAP_ZOOM_LEVEL, "map.zoom.level"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.NIGHT_VISION, "mapview.nightvision.1"),
            new KeyEntry(KeyType.STRING, RegistryKeys.REGISTRATION_EMAIL, "registration.email"),
            new KeyEntry(KeyType.STRING, RegistryKeys.STORED_EMAIL, "stored.email"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.MARKETING_ACK, "marketing.ack"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.SOUND_ADD_TURN_SOUND, "sound.add_turn_sound"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.MAP_SHOW_MY_POINTS, "map.show.my_points"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.MAP_SHOW_COMPASS, "map.show.compass"),
            new KeyEntry(KeyType.FLOAT, RegistryKeys.FUEL_CONSUMPTION_MIN, "fuel.consumption.min"),
            new KeyEntry(KeyType.FLOAT, RegistryKeys.FUEL_CONSUMPTION_MAX, "fuel.consumption.max"),
            new KeyEntry(KeyType.FLOAT, RegistryKeys.FUEL_CONSUMPTION_HWS, "fuel.consumption.hws"),
            new KeyEntry(KeyType.TO_CHANGE, RegistryKeys.SPEED_LIMIT_WARNING_LEVEL, "speed.limit.warning.level"),
            new KeyEntry(KeyType.INTEGER, RegistryKeys.VOICE_COST_PROMPT_COUNTER, "voice.cost.prompt.counter"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.TRIP_SURROUNDINGS_ABROAD, "trip_surroundings_abroad"),
            new KeyEntry(KeyType.STRING, RegistryKeys.SSO_TOKEN, "sso.token"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.RADAR_CONFIRMATION_ENABLED, "radar.confirmation.enabled"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.VERBOSE_BUILDINGS, "verbose.buildings"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.WEBTRIP_ALLOWED, "webtrips.allow"),
            new KeyEntry(KeyType.BOOLEAN, RegistryKeys.ROUTE_SETTING_DIALOG_ALLOW, "route.setting.dialog.allow"),
    };

}

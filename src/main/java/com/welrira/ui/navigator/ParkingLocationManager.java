/*
 * Keeps the user-entered parking level and spot in memory and mirrors them to the settings
 * registry, loading both from the registry on construction. Setting writes the registry before the
 * fields. Clearing resets both fields to empty strings and removes the two keys, so a later
 * instance starts from whatever the registry then returns for them.
 */
package com.welrira.ui.navigator;

import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.navigator.api.ParkingLocationStore;

import java.text.MessageFormat;

public final class ParkingLocationManager implements ParkingLocationStore {
    private final DefaultRegistry settings;
    private String level = "";
    private String spot = "";

    public ParkingLocationManager(final DefaultRegistry storage) {
        this.settings = storage;
        this.level = storage.getString(RegistryKeys.USER_ENTERED_PARKING_LOCATION_LEVEL);
        this.spot = storage.getString(RegistryKeys.USER_ENTERED_PARKING_LOCATION_SPOT);
    }

    @Override
    public final void setParkingLocation(final String level, final String spot, final SaveParkingLocationType type) {
        MessageFormat.format(
                "ParkingLocationManager onUserEnteredParkingLocation, level: {0}, spot: {1}", level, spot);

        // The type argument plays no part here; only level and spot are stored.
        this.settings.putString(RegistryKeys.USER_ENTERED_PARKING_LOCATION_LEVEL, level);
        this.settings.putString(RegistryKeys.USER_ENTERED_PARKING_LOCATION_SPOT, spot);
        this.level = level;
        this.spot = spot;
    }

    @Override
    public final String getLevel() {
        return level;
    }

    @Override
    public final String getSpot() {
        return spot;
    }

    @Override
    public final void clearParkingLocation() {
        // Empty strings, not null, mark the cleared state in memory.
        level = "";
        spot = "";
        settings.remove(RegistryKeys.USER_ENTERED_PARKING_LOCATION_LEVEL);
        settings.remove(RegistryKeys.USER_ENTERED_PARKING_LOCATION_SPOT);
    }
}

/*
 * Tracks day or night mode as the inverse of the NIGHT_VISION setting and notifies registered
 * listeners when it flips. setDayTime applies manual requests at once, and automatic ones only
 * when DAY_NIGHT_SWITCHING is on and the last manual change is old enough. create returns a
 * DaylightService when the configuration is enabled and a light sensor exists, and this plain
 * manager otherwise.
 */
package com.welrira.services.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.welrira.configuration.AppConfiguration;
import com.welrira.light.DayNightListener;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

import java.util.ArrayList;

public class DayNightTimeManager {
    private final DefaultRegistry settings;
    public final ArrayList<DayNightListener> listeners;
    /**
     * Wall-clock time of the last manual change. Zero means no manual change is in effect, so
     * automatic switches pass the time check.
     */
    private long lastSwitchTime;

    public DayNightTimeManager(DefaultRegistry settings) {
        this.settings = settings;
        this.listeners = new ArrayList<>();
    }

    /**
     * Does nothing here; create may return a DaylightService, which can override it.
     */
    public void onResume() {}

    public final boolean isDay() {
        return !this.settings.getBoolean(RegistryKeys.NIGHT_VISION);
    }

    public void setDayTime(boolean setDay, boolean requestedByUser) {
        ClientEventLogger.getInstance().log(LogCategory.DAYLIGHT, "Manager", "setDayTime(isDayTime=%b, manualChange=%b)", setDay, requestedByUser);
        long now = System.currentTimeMillis();
        boolean dayNightSwitching = this.settings.getBoolean(RegistryKeys.DAY_NIGHT_SWITCHING);
        boolean isDay = this.isDay();

        // automatic switches are allowed only 12 hours after the last manual change
        if ((dayNightSwitching && now - this.lastSwitchTime > 43200000 || requestedByUser) && isDay != setDay) {
            this.settings.putBoolean(RegistryKeys.NIGHT_VISION, !setDay);
            for (DayNightListener listener : this.listeners) {
                listener.onDayNightChanged(setDay);
            }
        }
        // A manual call always restarts the window, even when nothing changed. An automatic call
        // that agrees with the state before the call resets the time to zero, releasing later
        // automatic switches.
        if (requestedByUser) {
            this.lastSwitchTime = now;
        } else if (isDay == setDay) {
            this.lastSwitchTime = 0;
        }
    }

    /**
     * Duplicates are skipped, so each listener gets one callback per change.
     */
    public final synchronized void addListener(DayNightListener listener) {
        if(!this.listeners.contains(listener)) this.listeners.add(listener);
    }

    public void clearListeners() {
        this.listeners.clear();
    }

    public static DayNightTimeManager create(Context context, DefaultRegistry settings, DayNightStateHolder daynightHolder) {
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // When AppConfiguration.enabled is false the sensor is not queried and the plain manager
        // is built.
        boolean hasLightSensor = AppConfiguration.enabled && sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
        ClientEventLogger.getInstance().log(LogCategory.DAYLIGHT, DayNightTimeManager.class.getSimpleName(), "creating %s as DayNightTimeManager", (hasLightSensor? DaylightService.class: DayNightTimeManager.class).getSimpleName());
        if (hasLightSensor) return new DaylightService(context, settings, daynightHolder);
        return new DayNightTimeManager(settings);
    }
}
